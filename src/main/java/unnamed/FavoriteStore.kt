package unnamed

import android.content.Context
import java.io.File
import org.json.JSONObject

/**
 * Favourites in filesDir/favoritos.dat: {category: {key: item JSON string}}, the file PlayerControlClick
 * 7 lists.
 */
object FavoriteStore {
    // Read by the ads internals (AppComponent, AdsComponent); no app path reaches them.
    @JvmField
    val DEFAULT: Any? = null
    @JvmField
    val n: Any? = null

    private fun file(context: Context) = File(context.filesDir, "favoritos.dat")

    private fun read(context: Context): JSONObject =
        try { JSONObject(file(context).readText()) } catch (_: Exception) { JSONObject() }

    @JvmStatic
    fun isFavorite(context: Context, type: String, key: String): Boolean =
        read(context).optJSONObject(type)?.has(key) == true

    /** Adds the item, or removes it when already there; true means it was added. */
    @JvmStatic
    @Synchronized
    fun toggleFavorite(context: Context, type: String, key: String, raw: String): Boolean {
        val root = read(context)
        val section = root.optJSONObject(type) ?: JSONObject().also { root.put(type, it) }
        val added = !section.has(key)
        if (added) section.put(key, raw) else section.remove(key)
        file(context).writeText(root.toString())
        return added
    }
}
