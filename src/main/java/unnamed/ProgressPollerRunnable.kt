package unnamed

import java.io.File

import net.elritix.ncmusic.DownloadService

/**
 * Shows the progress of the Python download phase (kind 1: one stream; kind 0: video and audio
 * streams). The player keeps the percent of all streams (0-100, one line) in [progressFile]; it is
 * shown as 0-92 %, below the conversion steps. A skip or cancel leaves the "<progressFile>.cancelar"
 * marker, on which the player stops downloading.
 */
class ProgressPollerRunnable(
    val service: DownloadService,
    val item: DownloadTask,
    val progressFile: File,
    val kind: Int,
) : Runnable {
    // A marker left by an earlier item of the same name is removed before the player starts.
    private val marker = File(progressFile.path + ".cancelar").also { it.delete() }

    override fun run() {
        var mostrado = -1
        with(service) {
            while (isDownloading && !cancelAll && !skipCurrent) {
                val lido = try { progressFile.readText().trim().toDoubleOrNull() } catch (e: Exception) { null }
                val pct = lido?.let { (it * 0.92).toInt().coerceIn(0, 92) }
                if (pct != null && pct != mostrado) {
                    mostrado = pct
                    sendProgressBroadcast(item.titulo, pct, "Baixando… $pct%")
                    updateNotification(pct, "Baixando ($currentIndex de $totalCount): ${item.titulo} - $pct%")
                }
                Thread.sleep(300)
            }
            if (cancelAll || skipCurrent) marker.createNewFile()
        }
    }
}
