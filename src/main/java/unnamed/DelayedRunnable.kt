package unnamed

import android.view.View
import android.view.inputmethod.InputMethodManager
import net.elritix.ncmusic.NcMusicActivity

/**
 * Small main-thread jobs of NcMusicActivity, selected by id.
 */
class DelayedRunnable(val activity: NcMusicActivity, val id: Int) : Runnable {
    override fun run() {
        val a = activity
        when (id) {
            // Five seconds after a playback error a new error may be shown again.
            0 -> {
                a.mediaErrorHandling = false
                a.errorShown = false
            }
            7 -> a.showStatus("Não foi possível obter o link deste item.", true)
            8, 10 -> a.showStatus("Nenhum vídeo encontrado para download.", true)
            9, 11 -> a.showStatus("Erro ao carregar a lista para download.", true)
            // The network is back: reconnect to the server if it was lost.
            14 -> if (!a.serverOnline) a.initRemoteServices()
            15 -> if (a.serverOnline) a.serverStatusBar.visibility = View.GONE
            17 -> {
                a.editPesquisa.requestFocus()
                a.getSystemService(InputMethodManager::class.java)?.showSoftInput(a.editPesquisa, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
