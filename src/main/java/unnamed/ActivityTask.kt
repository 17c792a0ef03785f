/*
 * Runs one of two jobs for NcMusicActivity, picked by which constructor built it. Mode 0 asks the
 * Python player for the URL at index, expands it into download items, starts a BatchDownloadTask
 * on a new thread and posts a ResultsUpdateTask, posting DelayedRunnable 7, 8 or 9 when a step
 * fails. Mode 1 rewrites the duration of one local search result.
 */
package unnamed

import com.chaquo.python.PyObject

import net.elritix.ncmusic.NcMusicActivity

import org.json.JSONObject

class ActivityTask : Runnable {

    private val activity: NcMusicActivity
    private val index: Int
    private val title: String
    private val extra: String
    private val mode: Int

    /**
     * Mode 0: the first line of title names the playlist, and extra is passed through to
     * BatchDownloadTask.
     */
    constructor(activity: NcMusicActivity, index: Int, title: String, extra: String) {
        this.mode = 0
        this.activity = activity
        this.index = index
        this.title = title
        this.extra = extra
    }

    /**
     * Mode 1 takes the same parameters in swapped order: title must match the entry's path, and
     * extra becomes its duration_text.
     */
    constructor(index: Int, activity: NcMusicActivity, title: String, extra: String) {
        this.mode = 1
        this.index = index
        this.activity = activity
        this.title = title
        this.extra = extra
    }

    override fun run() {
        if (this.mode == 0) {
            try {
                var url: String? = null
                // A failed lookup is handled like a blank URL and posts DelayedRunnable 7.
                try {
                    val urlItem = activity.player.callAttr("get_url_item", this.index)
                    if (urlItem != null) {
                        url = urlItem.toString()
                    }
                } catch (_: Exception) {
                }

                if (url.isNullOrBlank()) {
                    activity.mainHandler.post(
                        DelayedRunnable(activity, 7)
                    )
                    return
                }

                val itemsPy = activity.player.callAttr(
                    "get_todos_videos_para_download",
                    url
                )
                // A null result counts as an empty list and posts DelayedRunnable 8.
                val itemsList = itemsPy?.asList() ?: emptyList()

                if (itemsList.isEmpty()) {
                    activity.mainHandler.post(
                        DelayedRunnable(activity, 8)
                    )
                    return
                }

                // Each Python dict becomes a map with url, title and channel; a missing key gives
                // a null value.
                val items: List<Map<String, String?>> = itemsList.map { py ->
                    val map = py.asMap()
                    mapOf(
                        "url" to map[PyObject.fromJava("url")]?.toString(),
                        "title" to map[PyObject.fromJava("title")]?.toString(),
                        "channel" to map[PyObject.fromJava("channel")]?.toString()
                    )
                }

                val playlistTitle = title.lines().firstOrNull() ?: "Playlist"
                // The download thread and the results update both get the same items list.
                Thread(
                    BatchDownloadTask(
                        1, items, activity, playlistTitle, extra
                    )
                ).start()

                activity.mainHandler.post(
                    ResultsUpdateTask(
                        activity, items, 1
                    )
                )
            } catch (_: Exception) {
                // Any other exception, from the player calls or the mapping, posts code 9.
                activity.mainHandler.post(
                    DelayedRunnable(activity, 9)
                )
            }
            return
        }

        // An index past the end of searchResults, or an entry without the prefix, leaves
        // everything unchanged.
        if (this.index < activity.searchResults.size) {
            val entry = activity.searchResults[this.index]
            if (entry.startsWith("NCM_LOCAL_JSON:")) {
                // The JSON payload follows the 15-character prefix.
                val json = try {
                    JSONObject(entry.substring("NCM_LOCAL_JSON:".length))
                } catch (_: Exception) {
                    return
                }
                // For example, an entry whose path equals title gets duration_text set to extra.
                // The entry is then rebuilt from the prefix and the new JSON, and the adapter is
                // told that only that row changed.
                if (json.optString("path") == title) {
                    json.put("duration_text", extra)
                    val updatedEntry = "NCM_LOCAL_JSON:$json"
                    activity.searchResults[index] = updatedEntry
                    activity.adapter.notifyItemChanged(index)
                }
            }
        }
    }
}
