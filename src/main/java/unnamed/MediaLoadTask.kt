/*
 * In mode 0 the task checks whether a local path is already listed, and if so only scrolls to it.
 * Otherwise it appends the path to the activity's results as a tagged JSON string and starts an
 * NcMusicTask for that row. Other modes ask the Python player for the videos at the target and
 * turn each into a map of url, title and channel strings. The same list then goes to a new
 * BatchDownloadTask thread and to a ResultsUpdateTask posted on the main handler. An empty result
 * or any exception posts a DelayedRunnable instead.
 */
package unnamed

import com.chaquo.python.PyObject
import net.elritix.ncmusic.NcMusicActivity
import org.json.JSONObject

// Modo 0 adiciona um arquivo local à lista; os outros modos buscam os vídeos de uma URL e iniciam o download.
class MediaLoadTask(val activity: NcMusicActivity, val target: String, val name: String, val mediaType: String, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // findLocalItemIndex returns -1 when the path is not listed; any other value is
                // the existing row.
                val existente = activity.findLocalItemIndex(target)
                if (existente != -1) {
                    activity.recyclerResultados.scrollToPosition(existente)
                    activity.showStatus("Esse arquivo já está na lista.", false)
                } else {
                    val obj = JSONObject()
                    obj.put("kind", "file")
                    obj.put("path", target)
                    obj.put("name", name)
                    obj.put("media_type", mediaType)
                    // The duration key is present but holds JSON null, since a local file has no
                    // known duration text here.
                    obj.put("duration_text", JSONObject.NULL)
                    // The index is read before the add, so it equals the new entry's position.
                    // notifyItemInserted and NcMusicTask both use this same index.
                    val posicao = activity.searchResults.size
                    // The results list holds strings, so the local entry is stored as its JSON
                    // text behind the NCM_LOCAL_JSON: prefix.
                    activity.searchResults.add("NCM_LOCAL_JSON:" + obj.toString())
                    activity.adapter.notifyItemInserted(posicao)
                    activity.recyclerResultados.scrollToPosition(posicao)
                    activity.updateResultsAccessibility()
                    activity.showStatus("Arquivo adicionado à lista.", false)
                    Thread(NcMusicTask(posicao, target, activity)).start()
                }
            }
            else -> {
                try {
                    val videosObj = activity.player.callAttr("get_todos_videos_para_download", target)
                    // A null result from callAttr becomes an empty list and takes the no-videos
                    // path.
                    val videos = videosObj?.asList() ?: emptyList()
                    if (videos.isEmpty()) {
                        activity.mainHandler.post(DelayedRunnable(activity, 10))
                    } else {
                        val listaFinal = mutableListOf<Map<String, String?>>()
                        for (v in videos) {
                            val m = v.asMap()
                            listaFinal.add(mapOf(
                                "url" to m[PyObject.fromJava("url")]?.toString(),
                                "title" to m[PyObject.fromJava("title")]?.toString(),
                                "channel" to m[PyObject.fromJava("channel")]?.toString()
                            ))
                        }

                        // The download thread and the results update share the same listaFinal
                        // instance.
                        Thread(BatchDownloadTask(1, listaFinal, activity, name, mediaType)).start()
                        activity.mainHandler.post(ResultsUpdateTask(activity, listaFinal, 2))
                    }
                } catch (e: Exception) {
                    activity.mainHandler.post(DelayedRunnable(activity, 11))
                }
            }
        }
    }
}
