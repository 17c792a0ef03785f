/*
 * Mode 0 shows the rewarded ad when activity.rewardedAd is loaded, hiding the status text and
 * attaching the full-screen and reward callbacks. While the ad is still null, it shows a waiting
 * message instead. Any other mode finishes the activity.
 */
package unnamed

import android.view.View
import net.elritix.ncmusic.AcessoDiarioActivity

// Modo 0 mostra o anúncio premiado (ou avisa que ainda carrega); os demais fecham a tela.
class RewardAdClickListener(private val activity: AcessoDiarioActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val ad = activity.rewardedAd
                if (ad == null) {
                    // Ainda carregando.
                    activity.txtStatus.setText("Anúncio ainda carregando, aguarde…")
                    activity.txtStatus.visibility = View.VISIBLE
                } else {
                    activity.txtStatus.visibility = View.GONE
                    // This callback is set before show() so the ad's full-screen events reach it.
                    ad.fullScreenContentCallback = AdFullScreenCallback(activity, ad)
                    ad.show(activity, ResultCallback(0, activity))
                }
            }
            else -> activity.finish()
        }
    }
}
