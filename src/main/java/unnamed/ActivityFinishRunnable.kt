/*
 * Posted as a Runnable, it either closes the daily-access activity with RESULT_OK or asks it to
 * load an ad, chosen by taskId.
 */
package unnamed

import android.app.Activity
import net.elritix.ncmusic.AcessoDiarioActivity

/**
 * Runnable que finaliza a [AcessoDiarioActivity] com RESULT_OK ou chama [AcessoDiarioActivity.loadAd].
 */
class ActivityFinishRunnable(
    @JvmField val activity: AcessoDiarioActivity,
    @JvmField val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            // Only id 1 loads an ad; 0 and any other id finish.
            1 -> activity.loadAd()
            else -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
