/*
 * Applies one of four UI actions to NcMusicActivity, chosen by kind: 0 shows a red offline bar, 1
 * a green connected bar, 2 clears novidadesShown and restarts the remote services, and any other
 * value sets up the search menu.
 */
package unnamed

import android.view.View
import net.elritix.ncmusic.NcMusicActivity

class ServerStatusUpdate(
    val activity: NcMusicActivity,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                activity.serverOnline = false
                activity.serverStatusBar.text = "⚠ Sem conexão com o servidor"
                activity.serverStatusBar.setBackgroundColor(0xFFB71C1C.toInt())
                activity.serverStatusBar.visibility = View.VISIBLE
            }

            1 -> {
                activity.serverOnline = true
                activity.serverStatusBar.text = "✓ Servidor conectado"
                activity.serverStatusBar.setBackgroundColor(0xFF2E7D32.toInt())
                activity.serverStatusBar.visibility = View.VISIBLE
                // Only the connected case schedules a follow-up: DelayedRunnable kind 15 is posted
                // on the main handler 3000 ms later.
                activity.mainHandler.postDelayed(DelayedRunnable(activity, 15), 3000)
            }

            2 -> {
                activity.novidadesShown = false
                activity.initRemoteServices()
            }

            else -> activity.setupSearchMenu()
        }
    }
}
