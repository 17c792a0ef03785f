package unnamed

import net.elritix.ncmusic.NcMusicActivity

/**
 * Adds an analysed shared link to the Python list; MediaTaskRunnable then shows the new row, or
 * why it was not added.
 */
class SearchAddTask(
    val activity: NcMusicActivity,
    val url: String,
    val title: String,
    val channel: String,
    val type: String,
    val duration: String,
    val date: String
) : Runnable {
    override fun run() {
        val linha = try {
            activity.player.callAttr("adicionar_link", url, title, channel, type, duration, date)?.toString().orEmpty()
        } catch (_: Exception) {
            ""
        }
        activity.mainHandler.post(MediaTaskRunnable(linha, activity))
    }
}
