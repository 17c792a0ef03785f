/*
 * Runs one action on a ConnectionWatchdog chosen by taskId. A value of 0 sets fired and invokes
 * onFire, but only while the owner is armed and not paused. A value of 1 always calls retry, while
 * 5 and unlisted values call it only when not paused. Values 2, 3, 4 and 6 clear paused and, if
 * armed, restart the 10-second timeoutTask on the owner's handler. After that, 2 and 4 connect, 3
 * connects only when the active network has internet, and 6 removes any pending retryTask.
 */
package unnamed

import android.net.NetworkCapabilities

class NetworkWatchTask(
    val owner: ConnectionWatchdog,
    val taskId: Int,
) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> if (!owner.paused && owner.armed) {
                owner.fired = true
                owner.onFire?.invoke()
            }
            1 -> owner.retry()
            2 -> {
                owner.paused = false
                if (owner.armed) {
                    // Removing before posting drops any pending timeoutTask on this handler, so
                    // the 10-second window restarts from now instead of firing early from an older
                    // post.
                    owner.handler.removeCallbacks(owner.timeoutTask)
                    owner.handler.postDelayed(owner.timeoutTask, 10_000L)
                }
                owner.connect()
            }
            3 -> {
                owner.paused = false
                if (owner.armed) {
                    owner.handler.removeCallbacks(owner.timeoutTask)
                    owner.handler.postDelayed(owner.timeoutTask, 10_000L)
                }
                val manager = owner.connectivityManager
                // This is null when there is no active network, which makes the internet check
                // below false.
                val capabilities = manager.activeNetwork?.let { active -> manager.getNetworkCapabilities(active) }
                // Reconnect only when the active network reports internet access.
                if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    owner.connect()
                }
            }
            4 -> {
                owner.paused = false
                if (owner.armed) {
                    owner.handler.removeCallbacks(owner.timeoutTask)
                    owner.handler.postDelayed(owner.timeoutTask, 10_000L)
                }
                owner.connect()
            }
            5 -> if (!owner.paused) {
                owner.retry()
            }
            6 -> {
                owner.paused = false
                owner.handler.removeCallbacks(owner.retryTask)
                if (owner.armed) {
                    owner.handler.removeCallbacks(owner.timeoutTask)
                    owner.handler.postDelayed(owner.timeoutTask, 10_000L)
                }
            }
            else -> if (!owner.paused) {
                owner.retry()
            }
        }
    }
}
