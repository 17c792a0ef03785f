package unnamed

import android.net.Uri
import kotlin.jvm.internal.Lambda
import net.elritix.ncmusic.NcMusicActivity

class PendingFileLoader(
    val activity: NcMusicActivity,
    val uri: Uri,
    val otherUri: Uri
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        if (activity.serviceBound && activity.mediaService != null) {
            activity.showStatus("Carregando arquivo...", false)
            // Loading runs on a new thread and receives only otherUri; uri is used only when
            // deferring.
            Thread(FileLoadRunnable(activity, otherUri, 1)).start()
        } else {
            // Service not bound yet: keep the URIs until it is.
            activity.pendingExternalUri = uri
            activity.pendingOriginalUri = otherUri
        }
    }
}
