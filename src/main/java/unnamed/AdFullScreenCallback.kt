/*
 * Forwards full-screen ad events to one of two receivers, chosen by the constructor used. Mode 0
 * sends them to AcessoDiarioActivity for a rewarded ad. Mode 1 sends them to a mediation
 * interstitial listener. owner and target are held as Any and cast back in each handler, so mode
 * must always match the types passed in. For rewarded ads, the activity's rewardEarned,
 * adDismissed and watchedCount decide whether a dismissal finishes the activity or loads another
 * ad.
 */
package unnamed

import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.android.gms.ads.rewarded.RewardedAd
import net.elritix.ncmusic.AcessoDiarioActivity

class AdFullScreenCallback : FullScreenContentCallback {
    // 0: rewarded ad of AcessoDiarioActivity, 1: mediation interstitial
    val mode: Int
    val owner: Any
    val target: Any

    constructor(adapter: AbstractAdViewAdapter, listener: MediationInterstitialListener) : super() {
        mode = 1
        owner = adapter
        target = listener
    }

    constructor(activity: AcessoDiarioActivity, ad: RewardedAd) : super() {
        mode = 0
        owner = activity
        target = ad
    }

    override fun onAdDismissedFullScreenContent() {
        when (mode) {
            0 -> {
                val activity = owner as AcessoDiarioActivity
                // This is an identity check: rewardedAd is cleared only if it still refers to this
                // ad. A newer ad preloaded in onAdShowedFullScreenContent is therefore kept.
                if (activity.rewardedAd === target as RewardedAd) activity.rewardedAd = null
                // If a reward was earned, the flag is consumed and ActivityFinishRunnable runs in
                // mode 2 after 800 ms. Otherwise a new ad loads only if watches remain and no
                // preload was started while this ad was showing.
                if (activity.rewardEarned) {
                    activity.rewardEarned = false
                    activity.mainHandler.postDelayed(ActivityFinishRunnable(activity, 2), 800L)
                } else if (activity.watchedCount < activity.maxWatches && !activity.adDismissed) {
                    activity.loadAd()
                }
                // adDismissed is reset on every dismissal, so it covers only the ad that was just
                // shown.
                activity.adDismissed = false
            }
            else -> (target as MediationInterstitialListener).onAdClosed(owner as AbstractAdViewAdapter)
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (mode) {
            0 -> {
                val activity = owner as AcessoDiarioActivity
                // adDismissed is cleared before loadAd so the next show starts without a pending
                // preload flag. The UI is refreshed to match.
                if (activity.rewardedAd === target as RewardedAd) activity.rewardedAd = null
                activity.adDismissed = false
                activity.loadAd(); activity.refreshUi()
            }
            else -> super.onAdFailedToShowFullScreenContent(error)
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (mode) {
            0 -> {
                val activity = owner as AcessoDiarioActivity
                // This preloads the next ad only if at least one more watch would remain. For
                // example, with maxWatches 3 and watchedCount 1, 2 < 3, so the preload runs.
                // adDismissed true then stops the dismissal handler from loading a second time.
                if (activity.watchedCount + 1 < activity.maxWatches) { activity.adDismissed = true; activity.loadAd() }
            }
            else -> (target as MediationInterstitialListener).onAdOpened(owner as AbstractAdViewAdapter)
        }
    }
}
