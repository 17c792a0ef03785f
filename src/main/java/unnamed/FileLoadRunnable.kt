/*
 * Reads a local Uri off the main thread and sends each result back through activity.mainHandler.
 * The helpers displayName and folder turn the Uri into a shown name or a File. Kind 0 posts a
 * MediaLoadTask, kind 1 runs TaskRunnable2 kind 6 inside a posted block, and kind 2 posts
 * TaskRunnable2 kind 5 with the media found, or a status message when the folder can't be read.
 */
package unnamed

import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import java.io.File
import net.elritix.ncmusic.NcMusicActivity

/**
 * Background reading of a local Uri. kind 0 adds one picked file to the list, 1 plays a file opened
 * from outside together with the rest of its folder, 2 adds a picked folder.
 */
class FileLoadRunnable(val activity: NcMusicActivity, val uri: Uri, val kind: Int) : Runnable {

    /**
     * File Uris use their last path part. Other Uris ask the resolver for DISPLAY_NAME, and a
     * failed query is ignored. The fallback cuts the decoded last segment after its final '/', so
     * "primary:Music/song.mp3" gives "song.mp3", and "Arquivo" is used when there is no segment.
     */
    private fun displayName(): String {
        if (uri.scheme == "file") return File(uri.path ?: "").name
        try {
            activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
            }
        } catch (_: Exception) {}
        return uri.lastPathSegment?.substringAfterLast('/') ?: "Arquivo"
    }

    // A tree Uri of the primary storage ("primary:Music") or of a card ("1234-5678:Music").
    private fun folder(): File? {
        // Plain file Uris are taken as they are; any other non-tree Uri gives null.
        if (uri.scheme == "file") return uri.path?.let { File(it) }
        if (!DocumentsContract.isTreeUri(uri)) return null
        val id = DocumentsContract.getTreeDocumentId(uri)
        val volume = id.substringBefore(':')
        val base = if (volume == "primary") Environment.getExternalStorageDirectory() else File("/storage/$volume")
        // An id without ':' gives an empty child path, so the result is the volume root itself.
        return File(base, id.substringAfter(':', ""))
    }

    override fun run() {
        when (kind) {
            0 -> {
                val nome = displayName()
                val tipo = activity.contentResolver.getType(uri)
                    ?: if (nome.substringAfterLast('.').lowercase() in activity.videoExtensions) "video/*" else "audio/*"
                // File Uris are passed as a bare path, and all others as the full Uri string.
                val alvo = if (uri.scheme == "file") uri.path ?: "" else uri.toString()
                activity.mainHandler.post(MediaLoadTask(activity, alvo, nome, if (tipo.startsWith("video")) "video" else "audio", 0))
            }
            1 -> {
                val arquivo = if (uri.scheme == "file") File(uri.path ?: "") else null
                // Only file Uris have a readable parent here, so content Uris leave pasta null and
                // fall to the single-item branch.
                val pasta = arquivo?.parentFile?.listFiles(AudioFileFilter(activity))?.sortedBy { it.name.lowercase() }
                // -1 when the opened file is rejected by AudioFileFilter and so is missing from
                // the listing.
                val i = pasta?.indexOf(arquivo) ?: -1
                val uris = ArrayList<String>()
                val titulos = ArrayList<String>()
                if (pasta == null || i < 0) {
                    uris.add(uri.toString())
                    titulos.add(displayName())
                } else {
                    // The opened file plays first, then the rest of its folder in order.
                    for (f in pasta.subList(i, pasta.size) + pasta.subList(0, i)) {
                        uris.add(Uri.fromFile(f).toString())
                        titulos.add(f.name)
                    }
                }
                // The search flag is cleared and the queue started together on the main thread.
                activity.mainHandler.post {
                    activity.searching = false
                    TaskRunnable2(activity, uris, titulos, 6).run()
                }
            }
            else -> {
                val pasta = folder()
                // A missing or unreadable folder ends the job after the status message, with
                // nothing posted to the list.
                if (pasta == null || !pasta.canRead()) {
                    activity.mainHandler.post { activity.showStatus("Não foi possível ler esta pasta.", true) }
                    return
                }
                val midias = ArrayList<File>()
                activity.collectMediaFiles(pasta, midias, 20)
                activity.mainHandler.post(TaskRunnable2(activity, pasta, midias, 5))
            }
        }
    }
}
