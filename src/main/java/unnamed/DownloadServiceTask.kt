/*
 * Runs one of two service actions chosen by taskId. A taskId of 0 starts the next download. Any
 * other value resets the progress fields, broadcasts ACTION_LIMPAR_UI within this app's package,
 * cancels the download notification and stops the service.
 */
package unnamed

import android.app.Service.STOP_FOREGROUND_REMOVE
import android.content.Intent
import net.elritix.ncmusic.DownloadService

class DownloadServiceTask(
    val service: DownloadService,
    val taskId: Int,
) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> service.startNextDownload()
            else -> {
                zerarDados()
                service.sendBroadcast(
                    Intent(DownloadService.ACTION_LIMPAR_UI).apply {
                        // setPackage restricts delivery to receivers in the app's own package.
                        setPackage(service.packageName)
                    },
                )
                service.notificationManager.cancel(DownloadService.NOTIFICATION_DL_ID)
                service.stopForeground(STOP_FOREGROUND_REMOVE)
                service.stopSelf()
            }
        }
    }

    private fun zerarDados() {
        service.currentIndex = 0
        service.totalCount = 0
        service.skipCurrent = false
    }
}
