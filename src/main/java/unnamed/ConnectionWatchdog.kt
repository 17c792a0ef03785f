package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

/**
 * Reconnect watchdog of a [ServerConnection] (its steps are NetworkWatchTask kinds): while armed, a
 * connection that stays silent for 10 s fires [onFire]; retries come [RETRY_MS] later, and network
 * changes (NetworkChangeCallback kind 3) cancel or bring them forward.
 */
class ConnectionWatchdog(context: Context, private val connection: ServerConnection) {
    val handler = Handler(Looper.getMainLooper())
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var armed = false
    var paused = false
    var fired = false
    var onFire: (() -> Unit)? = null
    val isBusy: Boolean get() = connection.busy
    val timeoutTask = NetworkWatchTask(this, 0)
    // Reconnects only when the active network has internet; otherwise the timeout fires again.
    val retryTask = NetworkWatchTask(this, 3)
    private val networkCallback = NetworkChangeCallback(3, this)

    fun connect() = connection.open()

    fun retry() {
        handler.removeCallbacks(retryTask)
        handler.postDelayed(retryTask, RETRY_MS)
    }

    fun start() {
        armed = true
        try { connectivityManager.registerDefaultNetworkCallback(networkCallback) } catch (_: Exception) {}
        handler.post(NetworkWatchTask(this, 2))
    }

    /** The connection spoke: the 10 s window starts again. */
    fun alive() {
        handler.removeCallbacks(timeoutTask)
        if (armed) handler.postDelayed(timeoutTask, 10_000L)
    }

    /** The connection failed or ended: fire at once instead of waiting out the window. */
    fun failed() {
        handler.removeCallbacks(timeoutTask)
        timeoutTask.run()
    }

    fun stop() {
        armed = false
        paused = true
        handler.removeCallbacksAndMessages(null)
        try { connectivityManager.unregisterNetworkCallback(networkCallback) } catch (_: Exception) {}
    }

    companion object {
        const val RETRY_MS = 3_000L
    }
}
