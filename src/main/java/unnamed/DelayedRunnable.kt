package unnamed

import android.view.View
import android.view.inputmethod.InputMethodManager
import net.elritix.ncmusic.NcMusicActivity

/**
 * Small main-thread jobs of NcMusicActivity, selected by id.
 */
class DelayedRunnable(val activity: NcMusicActivity, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            // Five seconds after a playback error a new error may be shown again.
            0 -> {
                activity.mediaErrorHandling = false
                activity.errorShown = false
            }
            7 -> activity.showStatus("Não foi possível obter o link deste item.", true)
            8, 10 -> activity.showStatus("Nenhum vídeo encontrado para download.", true)
            9, 11 -> activity.showStatus("Erro ao carregar a lista para download.", true)
            // The network is back: reconnect to the server if it was lost.
            14 -> if (!activity.serverOnline) activity.initRemoteServices()
            15 -> if (activity.serverOnline) activity.serverStatusBar.visibility = View.GONE
            17 -> {
                activity.editPesquisa.requestFocus()
                activity.getSystemService(InputMethodManager::class.java)?.showSoftInput(activity.editPesquisa, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
