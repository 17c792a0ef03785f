package unnamed

import net.elritix.ncmusic.MediaPlaybackService

/**
 * Kind 0 is the service's stopRunnable: the player stops, while active and queueIndex stay so a
 * returning network can still reload the item. Kind 1 is its positionSampler: every sampleIntervalMs it
 * keeps the resume position fresh, except while a reload is restoring it.
 */
class ServiceRunnable(private val service: MediaPlaybackService, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                service.loadingStream = false
                service.exoPlayer.stop()
                service.updatePlaybackState()
            }
            else -> {
                if (!service.loadingStream) service.updateResumePosition()
                service.handler.postDelayed(this, service.sampleIntervalMs)
            }
        }
    }
}
