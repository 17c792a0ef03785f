package unnamed

import android.app.AlertDialog
import android.app.DownloadManager
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File

/**
 * Follows the DownloadManager download of the update every half second in the progress dialog; when
 * it ends, the dialog goes and the file is handed on (TaskRunnable2 kind 9). A failed or removed
 * download leaves no file.
 */
class DownloadProgressPoller(
    val downloadId: Long,
    val downloadManager: DownloadManager,
    val progress: ProgressBar,
    val pctLabel: TextView,
    val host: AppUpdater,
    val dialog: AlertDialog,
    val apkFile: File,
) : Runnable {
    override fun run() {
        var status = DownloadManager.STATUS_FAILED
        var done = 0L
        var total = 0L
        downloadManager.query(DownloadManager.Query().setFilterById(downloadId))?.use {
            if (it.moveToFirst()) {
                status = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                done = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                total = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            }
        }
        when (status) {
            DownloadManager.STATUS_SUCCESSFUL -> host.handler.post(TaskRunnable2(dialog, host, apkFile, 9))
            DownloadManager.STATUS_FAILED -> {
                apkFile.delete()
                host.handler.post(TaskRunnable2(dialog, host, apkFile, 9))
            }
            else -> {
                if (total > 0) {
                    val pct = (done * 100 / total).toInt().coerceIn(0, 100)
                    progress.progress = pct
                    pctLabel.text = "Baixando... $pct%"
                }
                host.handler.postDelayed(this, 500)
            }
        }
    }
}
