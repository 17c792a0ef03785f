package unnamed

import android.net.Uri
import net.elritix.ncmusic.NcMusicActivity

/**
 * A file (mode 0) or folder (mode 1) picked from "Carregar mídia local", run once media access is
 * granted.
 */
class UriAction(val activity: NcMusicActivity, val uri: Uri, val mode: Int) : () -> Unit {
    override fun invoke() {
        activity.showStatus(if (mode == 0) "Carregando arquivo..." else "Lendo pasta...", false)
        Thread(FileLoadRunnable(activity, uri, if (mode == 0) 0 else 2)).start()
    }
}
