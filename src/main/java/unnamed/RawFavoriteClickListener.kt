/*
 * Handles a long press on an entry described by JSON found after the first 15 characters of raw.
 * For a folder with a non-blank path, it shows a dialog with one item that either adds the folder
 * to the favorites or removes it, through the activity. The press is always consumed.
 */
package unnamed

import android.app.AlertDialog
import android.view.View

import net.elritix.ncmusic.NcMusicActivity

import org.json.JSONObject

/**
 * Clique longo em uma pasta: oferece favoritar ou remover dos favoritos.
 */
class RawFavoriteClickListener(val raw: String, val activity: NcMusicActivity) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val data = try {
            // If raw is shorter than 15 characters, substring throws, and so does invalid JSON;
            // both cases land in the catch.
            JSONObject(raw.substring(15))
        } catch (ignored: Exception) {
            return true
        }
        if (data.optString("kind") == "folder") {
            val path = data.optString("path")
            val name = data.optString("name", "Pasta")
            if (path.isNotBlank()) {
                AlertDialog.Builder(activity).setTitle(name)
                        .setItems(arrayOf(if (FavoriteStore.isFavorite(activity, "folder", path)) "Remover dos favoritos" else "Favoritar")) { _, which ->
                            when (which) {
                                // Favorite status is checked again when the item is picked, not
                                // reused from the label. Only removal refreshes the music tree.
                                0 -> if (FavoriteStore.isFavorite(activity, "folder", path)) { activity.removeFavorite("folder", path, name); activity.refreshMusicTreeIfVisible() } else activity.addFavorite("folder", path, name, true)
                            }
                        }.setNegativeButton("Cancelar", null).show()
            }
        }
        return true
    }
}
