package unnamed

import net.elritix.ncmusic.SemConexaoActivity

/**
 * Kind 17 polls the connection for SemConexaoActivity: home when the network is back, else again
 * after the same 2000 ms the manual retry waits.
 */
class ConnectionPollRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            17 -> {
                val activity = target as SemConexaoActivity
                if (activity.isNetworkAvailable()) {
                    activity.goToHome()
                } else {
                    activity.retryHandler.postDelayed(this, 2000L)
                }
            }
        }
    }
}
