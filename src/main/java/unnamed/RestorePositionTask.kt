package unnamed

import net.elritix.ncmusic.NcMusicActivity

/**
 * Seeks the restarted item back to where it was (ResumePlaybackTask).
 */
class RestorePositionTask(val activity: NcMusicActivity, val position: Long) : Runnable {
    override fun run() {
        if (activity.serviceBound) activity.exoPlayer?.seekTo(position)
    }
}
