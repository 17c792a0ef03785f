/*
 * Forwards connectivity events to whichever owner kind names; each callback switches on kind and
 * falls back to the base callback for any kind it has no branch for. For kind 0 the service's
 * networkAvailable flag acts as a latch: gaining a network posts PlaybackServiceTask 7 one second
 * later, losing it posts task 8 at once, and each posts only when the flag changes. Kind 3 posts
 * NetworkWatchTask 7, 5 or 6, kind 4 keeps the latest capabilities, and kind 5 flips an atomic
 * connected flag.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler

import net.elritix.ncmusic.MediaPlaybackService
import net.elritix.ncmusic.NcMusicActivity

/**
 * kind selects the behaviour and the type that target is cast to: 0 MediaPlaybackService, 1
 * NcMusicActivity, 2 NetworkStateTracker, 3 ConnectionWatchdog, 4 BlockWrapper, 5 ConnectivityMonitor.
 * A mismatched target throws ClassCastException.
 */
class NetworkChangeCallback(private val kind: Int, private val target: Any) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> { super.onAvailable(network); scheduleRefresh() }
            // Kind 1 reacts only to a network becoming available, posting DelayedRunnable 14 on
            // the activity's main handler.
            1 -> { val activity = target as NcMusicActivity; activity.mainHandler.post(DelayedRunnable(activity, 14)) }
            3 -> {
                val watchdog = target as ConnectionWatchdog
                val connectivityManager = watchdog.connectivityManager
                val caps = connectivityManager.getNetworkCapabilities(network)
                // Waits two seconds, and only when the network offers internet and the watchdog is
                // not busy.
                if (caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true && !watchdog.isBusy) {
                    watchdog.handler.postDelayed(NetworkWatchTask(watchdog, 7), 2000L)
                }
            }
            5 -> { val connectivity = target as ConnectivityMonitor; connectivity.connected.set(true) }
            else -> super.onAvailable(network)
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        when (kind) {
            0 -> {
                super.onCapabilitiesChanged(network, networkCapabilities)
                // Needs both INTERNET and VALIDATED; a network that has internet but is not yet
                // validated does nothing here.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ) {
                    val service = target as MediaPlaybackService
                    if (!service.networkAvailable) {
                        scheduleRefresh()
                    }
                }
            }
            // Kind 2 ignores the given capabilities and stores whatever currentState reports now.
            2 -> { WorkLogger.getInstance().log(); val service = target as NetworkStateTracker; service.updateState(service.currentState()) }
            3 -> {
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ) {
                    val watchdog = target as ConnectionWatchdog
                    if (!watchdog.isBusy) {
                        watchdog.handler.postDelayed(NetworkWatchTask(watchdog, 5), 2000L)
                    }
                }
            }
            // Written under a lock on BlockWrapper's class object; onLost clears it to null the
            // same way.
            4 -> { synchronized(BlockWrapper::class.java) { (target as BlockWrapper).capabilities = networkCapabilities } }
            else -> super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                super.onLost(network)
                val service = target as MediaPlaybackService
                // Only the change from true to false posts task 8, so repeated losses post nothing
                // more.
                if (service.networkAvailable) {
                    service.networkAvailable = false
                    Handler(service.mainLooper).post(PlaybackServiceTask(service, 8))
                }
            }
            2 -> { WorkLogger.getInstance().log(); val service = target as NetworkStateTracker; service.updateState(service.currentState()) }
            // Loss posts task 6 at once, without the busy check or the delay used on gain.
            3 -> { val watchdog = target as ConnectionWatchdog; watchdog.handler.post(NetworkWatchTask(watchdog, 6)) }
            4 -> { synchronized(BlockWrapper::class.java) { (target as BlockWrapper).capabilities = null } }
            5 -> { val connectivity = target as ConnectivityMonitor; connectivity.connected.set(false) }
            else -> super.onLost(network)
        }
    }

    /**
     * Sets the flag before posting, so further available or validated events find it true and post
     * nothing. In this class the flag is cleared only by the kind 0 onLost branch.
     */
    private fun scheduleRefresh() {
        val service = target as MediaPlaybackService
        if (!service.networkAvailable) {
            service.networkAvailable = true
            Handler(service.mainLooper).postDelayed(PlaybackServiceTask(service, 7), 1000L)
        }
    }
}
