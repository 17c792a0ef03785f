/*
 * Applies a finished result list to the music activity, with mode choosing the effect. Mode 0
 * replaces the search results, refreshes the list and scrolls it to the top, reports how many
 * entries were found, and starts one background thread per local file entry. Other modes only
 * report how many items were queued.
 */
package unnamed

import net.elritix.ncmusic.NcMusicActivity

import org.json.JSONObject

class ResultsUpdateTask(
    val activity: NcMusicActivity,
    items: ArrayList<String>,
    val mode: Int
) : Runnable {
    // Download lists (modes 1 and 2) hand over their url/title/channel maps; only the count is shown.
    constructor(activity: NcMusicActivity, items: List<Map<String, String?>>, mode: Int) : this(activity, ArrayList(items.map { it["title"].orEmpty() }), mode)

    val items: List<String> = items

    override fun run() {
        when (mode) {
            0 -> {
                activity.searchResults.clear()
                activity.searchResults.addAll(items)
                activity.adapter.notifyDataSetChanged()
                activity.recyclerResultados.scrollToPosition(0)
                activity.updateResultsAccessibility()

                // The wording follows the count: one message for an empty list, a singular one for
                // exactly one entry, and otherwise the number in a plural form, e.g. 3 entries.
                activity.showStatus(when {
                    items.isEmpty() -> "Nenhuma mídia encontrada nesta pasta."
                    items.size == 1 -> "1 mídia encontrada na pasta."
                    else -> "${items.size} mídias encontradas na pasta."
                }, false)

                // Start a background task for each local file entry
                for (i in 0 until items.size) {
                    val item = items[i]
                    // Local entries carry a JSON object after the marker prefix. Entries that fail
                    // to parse are skipped, and only objects whose kind is "file" start a task,
                    // which gets the row index i.
                    if (item.startsWith("NCM_LOCAL_JSON:")) {
                        val obj = try { JSONObject(item.substring("NCM_LOCAL_JSON:".length)) } catch (e: Exception) { continue }
                        if (obj.optString("kind") == "file") {
                            val path = obj.optString("path")
                            Thread(NcMusicTask(i, path, activity)).start()
                        }
                    }
                }
            }
            1 -> {
                activity.showStatus("${items.size} itens adicionados à fila.", false)
            }
            else -> {
                activity.showStatus("${items.size} itens adicionados à fila.", false)
            }
        }
    }
}
