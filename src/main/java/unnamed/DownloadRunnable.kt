package unnamed

import java.io.File
import net.elritix.ncmusic.CriarContaActivity
import net.elritix.ncmusic.DownloadService
import net.elritix.ncmusic.NcMusicActivity
import org.json.JSONObject

/**
 * Runs one of several jobs chosen by kind; target and payload are cast to what that kind expects.
 */
class DownloadRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                // The sign-up request failed with an unexpected exception.
                val activity = target as CriarContaActivity
                activity.setLoading(false)
                activity.mostrarErro("Erro inesperado: ${(payload as Exception).message}")
            }
            13 -> {
                // One queued download on its own thread; the next one starts on the main thread,
                // also after a failure.
                val service = target as DownloadService
                try {
                    service.runDownload(payload as DownloadTask, 0)
                } finally {
                    service.mainHandler.post(DownloadServiceTask(service, 0))
                }
            }
            18 -> {
                // Lists an opened folder: subfolders holding media first, then its media files.
                val activity = target as NcMusicActivity
                val filhos = (payload as File).listFiles()?.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() })) ?: emptyList()
                val itens = ArrayList<String>()
                for (f in filhos) {
                    val item = JSONObject().put("path", f.absolutePath).put("name", f.name)
                    if (f.isDirectory) {
                        val midias = ArrayList<File>()
                        activity.collectMediaFiles(f, midias, 20)
                        if (midias.isNotEmpty()) itens.add("NCM_LOCAL_JSON:" + item.put("kind", "folder").put("item_count", midias.size))
                    } else if (AudioFileFilter(activity).accept(f)) {
                        val video = f.extension.lowercase() in activity.videoExtensions
                        itens.add("NCM_LOCAL_JSON:" + item.put("kind", "file").put("media_type", if (video) "video" else "audio")
                            .put("duration_text", JSONObject.NULL))
                    }
                }
                activity.mainHandler.post(ResultsUpdateTask(activity, itens, 0))
            }
        }
    }
}
