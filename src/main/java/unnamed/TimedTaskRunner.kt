package unnamed

import androidx.media3.exoplayer.audio.AudioRendererEventListener
import net.elritix.ncmusic.TelaInicialActivity

class TimedTaskRunner(
    private val target: Any,
    private val time: Long,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 hands the time to EventDispatcher.positionAdvancing. Every other kind runs the
            // server time lookup.
            0 -> (target as AudioRendererEventListener.EventDispatcher).positionAdvancing(time)
            // Busca a hora atual no servidor (header HTTP Date) e a repassa
            // para a thread principal.
            else -> {
                val activity = target as TelaInicialActivity
                var serverTime: Long? = null
                // Any failure, including a missing Date header, leaves serverTime null. The null
                // value is still posted.
                try {
                    val url = java.net.URL("https://www.google.com")
                    val connection = url.openConnection()
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000
                    connection.connect()
                    val dateStr = connection.getHeaderField("Date")
                    // The pattern follows the RFC 1123 form of the HTTP Date header.
                    // Locale.ENGLISH keeps day and month names parseable whatever the device
                    // locale is.
                    val sdf = java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
                        java.util.Locale.ENGLISH)
                    serverTime = sdf.parse(dateStr)?.time
                } catch (e: Exception) {}

                activity.mainHandler.post(TimeSyncUpdate(serverTime, activity, time, 0))
            }
        }
    }
}
