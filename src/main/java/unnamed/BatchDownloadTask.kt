package unnamed

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import net.elritix.ncmusic.DownloadService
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
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        for (item in items) {
            val url = item["url"] ?: continue
            val intent = Intent(activity, DownloadService::class.java).apply {
                action = "net.elritix.ncmusic.ACTION_DOWNLOAD"
                putExtra("extra_url", url)
                putExtra("extra_titulo", item["title"] ?: "Sem título")
                putExtra("extra_artista", item["channel"] ?: "")
                putExtra("extra_album", name)
                putExtra("extra_tipo", mode)
                putExtra("extra_pasta_destino", name)
                putExtra("extra_formato_audio", prefs.getString("audio_formato", "mp3") ?: "mp3")
                putExtra("extra_sample_rate", prefs.getString("audio_sample_rate", "44100") ?: "44100")
                putExtra("extra_bitrate", prefs.getString("audio_bitrate", "128") ?: "128")
            }
            ContextCompat.startForegroundService(activity, intent)
        }
    }
}
