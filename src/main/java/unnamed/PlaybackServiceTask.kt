/*
 * Runs one playback-control step against MediaPlaybackService as a Runnable, chosen by an integer
 * action code. Error handling can chain: action 0 posts action 2 to the main looper, which ends
 * the current track.
 */
package unnamed

import android.os.Handler
import androidx.media3.common.Player
import net.elritix.ncmusic.MediaPlaybackService

/**
 * Runs one of several playback service callbacks, chosen by [action].
 */
class PlaybackServiceTask(@JvmField val service: MediaPlaybackService, @JvmField val action: Int) : Runnable {
    /**
     * Action 0 reports an error, 1, 2, 5 and 6 end the track, 3 applies clickCount, 4 disconnects,
     * 7 reloads, and any other value schedules a stop.
     */
    override fun run() {
        when (action) {
            0 -> {
                val title = if (service.lastTitle.isNotEmpty()) service.lastTitle else ""
                // currentTitle is overwritten only by a non-empty title; otherwise it keeps its
                // previous value.
                if (title.isNotEmpty()) service.currentTitle = title
                service.sendPlaybackError(title, "video", "")
                // Without shuffle, autoplay or a positive repeatMode, the error is only reported
                // and no follow-up task is posted.
                if (service.shuffle || service.autoplay || service.repeatMode > 0) {
                    Handler(service.mainLooper).postDelayed(PlaybackServiceTask(service, 2), 500)
                }
            }
            1 -> service.onTrackEnded()
            2 -> service.onTrackEnded()
            3 -> {
                // clickCount 1 toggles play and pause, 2 skips next and 3 skips previous. It is
                // always reset to 0 afterwards.
                when (service.clickCount) {
                    1 -> if (service.exoPlayer.playWhenReady) {
                        service.exoPlayer.pause()
                    } else {
                        // Seeking to 0 first lets play() start the ended item again from its
                        // beginning.
                        if (service.exoPlayer.playbackState == Player.STATE_ENDED) service.exoPlayer.seekTo(0)
                        service.exoPlayer.play()
                    }
                    2 -> service.skipNext()
                    3 -> service.skipPrevious()
                }
                // Counts outside 1 to 3 also reach this line and are cleared without any action.
                service.clickCount = 0
                service.updatePlaybackState()
            }
            4 -> {
                service.updateResumePosition()
                service.broadcastConnection(false)
                service.updatePlaybackState()
            }
            5 -> service.onTrackEnded()
            6 -> service.onTrackEnded()
            7 -> {
                // Reloading needs remote mode, an active service and a selected queue entry; in
                // any other case the task only broadcasts a connection.
                if (!service.localMode && service.active && service.queueIndex != -1) {
                    MediaPlaybackService.loadStream(service)
                } else {
                    service.broadcastConnection(true)
                }
            }
            else -> if (!service.localMode) {
                service.updateResumePosition()
                service.broadcastConnection(false)
                service.updatePlaybackState()
                // Removing first keeps a single pending stop, so repeated triggers push the stop
                // to 2 seconds after the latest one. In local mode none of this runs.
                service.mainHandler.removeCallbacks(service.stopRunnable)
                service.mainHandler.postDelayed(service.stopRunnable, 2000)
            }
        }
    }
}
