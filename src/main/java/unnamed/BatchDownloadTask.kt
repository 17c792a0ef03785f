package unnamed

import net.elritix.ncmusic.NcMusicActivity

/**
 * Queues every video of a playlist or channel in DownloadService, with the list name as album and
 * destination folder.
 */
class BatchDownloadTask(
    val kind: Int,
    val items: List<Map<String, String?>>,
    val activity: NcMusicActivity,
    val name: String,
    val mode: String
) : Runnable {
    override fun run() {
        for (item in items) {
            val url = item["url"] ?: continue
            activity.queueDownload(url, item["title"] ?: "Sem título", item["channel"] ?: "", mode, name)
        }
    }
}
