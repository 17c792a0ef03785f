/*
 * Maps media session commands onto MediaPlaybackService: play, pause and seek act on exoPlayer and
 * then refresh the playback state, while skips and stop call service methods. Hook and play/pause
 * buttons are counted within a time window instead of acting at once.
 */
package unnamed

import android.content.Intent
import android.os.Handler
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent

import net.elritix.ncmusic.MediaPlaybackService

class MediaSessionCallback(private val service: MediaPlaybackService) : MediaSessionCompat.Callback() {

    override fun onPlay() {
        service.exoPlayer.play()
        service.updatePlaybackState()
    }

    override fun onPause() {
        service.exoPlayer.pause()
        service.updatePlaybackState()
    }

    override fun onSkipToNext() {
        service.skipNext()
    }

    override fun onSkipToPrevious() {
        service.skipPrevious()
    }

    override fun onSeekTo(pos: Long) {
        service.exoPlayer.seekTo(pos)
        service.updatePlaybackState()
    }

    override fun onStop() {
        service.shutdown()
    }

    override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
        val keyEvent: KeyEvent? = mediaButtonEvent?.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
        // Only key-down events are handled; key-up events and other keys go to the base callback.
        if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
            val keyCode = keyEvent.keyCode
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                // Presses within the click window add up; a new window starts the count at 1.
                val now = System.currentTimeMillis()
                val elapsed = now - service.lastClickTime
                // For example, a second press within clickWindowMs of the first raises clickCount
                // to 2, while a press after a longer gap resets it to 1.
                if (elapsed <= service.clickWindowMs) {
                    service.clickCount++
                } else {
                    service.clickCount = 1
                }
                service.lastClickTime = now
                // Every press schedules its own PlaybackServiceTask 3 one window later on the main
                // looper.
                Handler(service.mainLooper)
                    .postDelayed(PlaybackServiceTask(service, 3), service.clickWindowMs)
                // Returning true marks the button event as consumed.
                return true
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                service.skipNext()
                return true
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                service.skipPrevious()
                return true
            }
        }
        return super.onMediaButtonEvent(mediaButtonEvent)
    }
}
