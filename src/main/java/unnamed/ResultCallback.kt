package unnamed

import android.content.Context
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import net.elritix.ncmusic.AcessoDiarioActivity

/**
 * Activity-result callback (MultiCallback, ActivityResultHandler) and future callback (zza failure,
 * zzb success). ResultCallback(kind, target) builds the kind-switched implementation.
 */
interface ResultCallback : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) = onResult(result)

    fun onResult(obj: Any?) {}

    fun zza(error: Throwable?) {}

    fun zzb(result: Any?) {}

    // 0: reward listener of AcessoDiarioActivity; 9: the session logger's transformer (handed on only).
    class ByKind(private val kind: Int, private val target: Any) :
        ResultCallback, OnUserEarnedRewardListener {

        override fun onUserEarnedReward(reward: RewardItem) {
            val activity = target as AcessoDiarioActivity
            activity.watchedCount++
            val edit = activity.getSharedPreferences(activity.prefsNome, Context.MODE_PRIVATE).edit()
            if (activity.watchedCount >= activity.maxWatches) {
                // O último anúncio libera 24 h e zera o progresso; o dismiss fecha a tela com RESULT_OK.
                edit.putInt(activity.prefKeyProgresso, 0)
                    .putLong(activity.prefKeyLiberado, System.currentTimeMillis() + activity.cooldownMs)
                activity.rewardEarned = true
            } else {
                edit.putInt(activity.prefKeyProgresso, activity.watchedCount)
            }
            edit.apply()
            activity.refreshUi()
        }
    }

    companion object {
        operator fun invoke(kind: Int, target: Any) = ByKind(kind, target)
    }
}
