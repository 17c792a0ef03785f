package unnamed

import net.elritix.ncmusic.DownloadService
import net.elritix.ncmusic.MediaPlaybackService
import net.elritix.ncmusic.NcMusicActivity

// ─── Encerramento forçado ─────────────────────────────────────────────────
// Só age quando o gate não tem data registrada: para a reprodução, cancela
// todos os downloads e repassa o evento para a thread principal.
internal class ForceStopCallback(private val activity: NcMusicActivity) : ((String, String?) -> Unit) {

    override fun invoke(eventType: String, eventData: String?) {
        val kPrefs = activity.getSharedPreferences(activity.gatePrefsName, android.content.Context.MODE_PRIVATE)
        // An expiry stored under gateExpiryKey that is not zero means the gate is active. A
        // missing key reads as 0L, so an unset gate lets the stop go ahead.
        val gateAtivo = kPrefs.getLong(activity.gateExpiryKey, 0L) != 0L
        if (gateAtivo) return

        // This is set before the services are told to stop, so
        // PlaybackServiceConnection.onServiceDisconnected returns early and leaves the UI as it
        // is.
        activity.stopRequested = true
        // Each service start has its own try block, so a failure starting one service does not
        // prevent the other.
        try {
            val intent = android.content.Intent(activity, MediaPlaybackService::class.java)
            intent.action = "net.elritix.ncmusic.ACTION_FORCE_STOP"
            activity.startService(intent)
        } catch (e: Exception) {}

        try {
            val dlIntent = android.content.Intent(activity, DownloadService::class.java)
            dlIntent.action = DownloadService.ACTION_CANCELAR_TUDO
            activity.startService(dlIntent)
        } catch (e: Exception) {}

        activity.mainHandler.post(TaskRunnable2(activity, eventType, eventData, 7))
    }
}
