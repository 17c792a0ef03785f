/*
 * Resumes a saved track in NcMusicActivity. It sends MediaPlaybackService a play action with the
 * index and title. If position is positive, it schedules RestorePositionTask 2500 ms later. The
 * player controls are then shown with a paused title and a play icon.
 */
package unnamed

import android.content.Intent
import android.os.Build
import net.elritix.ncmusic.MediaPlaybackService
import net.elritix.ncmusic.NcMusicActivity

class ResumePlaybackTask(
    val activity: NcMusicActivity, val title: String,
    val position: Long, val index: Int
) : Runnable {
    override fun run() {
        // The task returns without doing anything if the activity is finishing or destroyed, or
        // the service is unbound or null. Nothing is started for a screen that is gone.
        if (activity.isFinishing || activity.isDestroyed || !activity.serviceBound || activity.mediaService == null) return
        activity.showStatus("Retomando: $title", false)

        fun start(idx: Int) {
            val intent = Intent(activity, MediaPlaybackService::class.java).apply {
                action = "net.elritix.ncmusic.ACTION_PLAY"
                putExtra("extra_index", idx)
                putExtra("extra_title", title)
            }
            // From API 26, services are started through ChannelFactory.startForegroundService, and
            // older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ChannelFactory.startForegroundService(activity, intent)
            } else {
                activity.startService(intent)
            }
        }

        start(index)
        // A position of 0 skips the restore. Any positive position is applied by
        // RestorePositionTask after the start request.
        if (position > 0) {
            activity.mainHandler.postDelayed(RestorePositionTask(activity, position), 2500L)
        }
        activity.textMediaTitle.text = "Pausado: $title"
        activity.textMediaTitle.visibility = android.view.View.VISIBLE
        activity.playerView.visibility = android.view.View.VISIBLE
        activity.playerView.showController()
        activity.btnNextCustom?.visibility = android.view.View.VISIBLE
        activity.btnPrevCustom?.visibility = android.view.View.VISIBLE
        // The play icon matches the "Pausado" title, so the user sees the track as paused.
        activity.btnPlayPauseCustom?.apply { visibility = android.view.View.VISIBLE; setImageResource(android.R.drawable.ic_media_play) }
    }
}
