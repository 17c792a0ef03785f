package unnamed

import android.view.View
import kotlin.jvm.internal.Lambda
import net.elritix.ncmusic.NcMusicActivity

class ServerStatusUpdate(
    val activity: NcMusicActivity,
    val kind: Int
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        val current = activity

        // Any kind other than 0, 1 or 2 falls through to setupSearchMenu.
        when (kind) {
            0 -> {
                current.serverOnline = false
                current.serverStatusBar.text = "⚠ Sem conexão com o servidor"
                current.serverStatusBar.setBackgroundColor(0xFFB71C1C.toInt())
                current.serverStatusBar.visibility = View.VISIBLE
            }

            1 -> {
                current.serverOnline = true
                current.serverStatusBar.text = "✓ Servidor conectado"
                current.serverStatusBar.setBackgroundColor(0xFF2E7D32.toInt())
                current.serverStatusBar.visibility = View.VISIBLE
                // Only the online banner schedules a follow-up, 3000 ms later; the offline branch
                // posts nothing.
                current.mainHandler.postDelayed(DelayedRunnable(current, 15), 3000)
            }

            2 -> {
                current.novidadesShown = false
                current.initRemoteServices()
            }

            else -> current.setupSearchMenu()
        }
    }
}
