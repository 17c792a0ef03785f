package unnamed

import android.os.Binder
import net.elritix.ncmusic.MediaPlaybackService

/** Local binder of [MediaPlaybackService]: the bound activity reads the service from it. */
class ServiceBinder(val service: MediaPlaybackService?) : Binder()
