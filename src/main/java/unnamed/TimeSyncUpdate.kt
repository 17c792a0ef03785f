package unnamed

import android.content.Intent
import net.elritix.ncmusic.NcMusicActivity
import net.elritix.ncmusic.R
import net.elritix.ncmusic.TelaInicialActivity

/**
 * Runs on the UI thread with the trusted time (null when it could not be read). Only a pass that
 * ends after the trusted time opens the main screen; with no trusted time there is no pass, since
 * the device clock can be moved.
 */
class TimeSyncUpdate(
    private val serverTime: Long?,
    private val activity: TelaInicialActivity,
    private val accessUntil: Long,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        // A pass lasts 24 h; one that ends later than that from the trusted time was written with the
        // device clock set ahead, and is refused (a minute is allowed for the clocks' difference).
        if (serverTime != null && accessUntil > serverTime && accessUntil - serverTime <= 86_400_000L + 60_000L) {
            // The launch intent is handed on, so a shared link or an external Uri reaches the main screen.
            activity.startActivity(Intent(activity.intent).setClass(activity, NcMusicActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_GRANT_READ_URI_PERMISSION))
            activity.finish()
        } else {
            activity.setContentView(R.layout.activity_tela_inicial)
            activity.setupButtons()
        }
    }
}
