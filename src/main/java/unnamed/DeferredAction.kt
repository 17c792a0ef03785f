/*
 * Runs one of three delayed actions chosen by kind, reading value and target differently in each
 * branch. Kind 0 checks a playback service and stops and reports a stream that is still buffering
 * with no known duration. Kind 1 passes a failure reason to a font callback. Any other kind calls
 * a private lambda on a side sheet with the offset. The target must have the type its branch casts
 * to, or the cast throws.
 */
package unnamed

import android.os.Handler
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.C
import androidx.media3.common.Player
import com.google.android.material.sidesheet.SideSheetBehavior
import net.elritix.ncmusic.MediaPlaybackService

class DeferredAction(
    val value: Int,
    val kind: Int, // branch selector
    val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val targetIdx = value
                val service = target as MediaPlaybackService
                // Cleared first so another check can be scheduled whatever happens below.
                service.loadWatchdog = null
                // The check acts only if the service's queue index still equals the index captured
                // when this action was created; if playback has moved on, nothing happens.
                val isCurrent = service.queueIndex == targetIdx
                val player = service.exoPlayer
                // Ainda em buffering sem duração conhecida
                val stillLoading = player.playbackState == Player.STATE_BUFFERING &&
                        (player.duration == C.TIME_UNSET || player.duration < 0)
                if (isCurrent && stillLoading) {
                    // currentTitle is read before stop() and is passed as the third argument of
                    // the error report.
                    val url = service.currentTitle
                    service.exoPlayer.stop()
                    service.sendPlaybackError(service.lastTitle, "radio", url)
                    // A PlaybackServiceTask of kind 6 is posted on the main looper after 1000 ms,
                    // but only when shuffle, autoplay or a repeat mode is on.
                    if (service.shuffle || service.autoplay || service.repeatMode > 0) {
                        Handler(service.mainLooper)
                            .postDelayed(PlaybackServiceTask(service, 6), 1000)
                    }
                }
            }
            1 -> {
                val reason = value
                (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(reason)
            }
            else -> {
                val topOffset = value
                val sheet = target as SideSheetBehavior<*>
                LibraryPrivate.call(sheet, "lambda\$setState\$0", topOffset)
            }
        }
    }
}
