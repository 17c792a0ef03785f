/*
 * Accepts only regular files whose extension, lowercased with the root locale, is in
 * activity.audioExtensions; directories and unlisted extensions are rejected.
 */
package unnamed

import java.io.File
import java.io.FileFilter
import java.util.Locale

import net.elritix.ncmusic.NcMusicActivity

class AudioFileFilter(private val activity: NcMusicActivity) : FileFilter {

    override fun accept(file: File): Boolean {
        if (!file.isFile || file.extension.lowercase(Locale.ROOT) !in activity.audioExtensions) {
            return false
        }
        return true
    }
}
