package unnamed

import android.net.Uri
import kotlin.jvm.internal.Lambda
import net.elritix.ncmusic.NcMusicActivity

class PendingFileLoader(
    val activity: NcMusicActivity,
    val uri: Uri,
    val originalUri: Uri
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        if (activity.serviceBound && activity.mediaService != null) {
            activity.showStatus("Carregando arquivo...", false)
            // Loading runs on a new thread and receives only originalUri; uri is used only when
            // deferring.
            Thread(FileLoadRunnable(activity, originalUri, 1)).start()
        } else {
            // Service not bound yet: keep the URIs until it is.
            activity.pendingExternalUri = uri
            activity.pendingOriginalUri = originalUri
        }
    }
}
