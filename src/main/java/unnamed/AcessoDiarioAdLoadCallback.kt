/*
 * Receives the result of a rewarded-ad load for AcessoDiarioActivity. On success it stores the ad
 * and resets the failure count. On failure it clears the ad and counts the failure, then schedules
 * ActivityFinishRunnable in mode 1 on the main handler after a doubling delay with a cap. Both
 * paths clear loading and refresh the UI.
 */
package unnamed

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import net.elritix.ncmusic.AcessoDiarioActivity

class AcessoDiarioAdLoadCallback(val activity: AcessoDiarioActivity) :
    RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        activity.rewardedAd = null
        activity.loading = false
        // The count goes up before the delay is computed, so the first failure uses a shift of 0
        // and waits exactly retryDelayMillis.
        activity.failureCount++
        activity.refreshUi()
        // Backoff exponencial cap: dobra o intervalo a cada falha ate o limite configurado
        val backoff = (activity.retryDelayMillis * (1L shl (activity.failureCount - 1).coerceAtMost(4)))
            .coerceAtMost(activity.maxRetryDelayMillis)
        // For example, with retryDelayMillis 1000, failure 1 waits 1000 ms and failure 3 waits
        // 4000 ms. From failure 5 on the shift stays at 4, giving 16000 ms, unless
        // maxRetryDelayMillis is lower.
        activity.mainHandler.postDelayed(ActivityFinishRunnable(activity, 1), backoff)
    }

    override fun onAdLoaded(ad: RewardedAd) {
        activity.rewardedAd = ad
        activity.loading = false
        activity.failureCount = 0
        activity.refreshUi()
    }
}
