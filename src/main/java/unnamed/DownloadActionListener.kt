/*
 * Click handler whose fixed action code picks one of three behaviours: 0 asks DownloadService to
 * skip the current download, 1 asks it to cancel all downloads, and any other value toggles the
 * download button panel. Both service requests go through startService with only an Intent action
 * set, and then post a status message.
 */
package unnamed

import android.content.Intent
import android.view.View

import net.elritix.ncmusic.DownloadService
import net.elritix.ncmusic.NcMusicActivity

class DownloadActionListener(val activity: NcMusicActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val intent = Intent(activity, DownloadService::class.java).apply { this.action = DownloadService.ACTION_PULAR_ATUAL }
                activity.startService(intent)
                activity.showStatus("Pulando para o próximo download...", false)
            }
            1 -> {
                val intent = Intent(activity, DownloadService::class.java).apply { this.action = DownloadService.ACTION_CANCELAR_TUDO }
                activity.startService(intent)
                activity.showStatus("Downloads cancelados.", false)
            }
            else -> {
                activity.downloadPanelVisible = !activity.downloadPanelVisible
                activity.botoesDownload.visibility = if (activity.downloadPanelVisible) View.VISIBLE else View.GONE
            }
        }
    }
}
