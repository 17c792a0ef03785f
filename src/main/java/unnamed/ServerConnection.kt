package unnamed

import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import net.elritix.ncmusic.NcMusicActivity
import org.json.JSONObject

/**
 * The main screen's connection to the app server: a stream of JSON lines from
 * `<base>/eventos?device=<id>` (ping, message, news, notice, event). It reports online / offline /
 * re-init to ServerStatusUpdate 1/0/2, shows messages through PlayerControlClick 12/13/14, passes
 * account events to ForceStopCallback and, once online, checks the app version (UpdateDownloadTask).
 */
class ServerConnection(private val activity: NcMusicActivity) {
    val watchdog = ConnectionWatchdog(activity, this)
    // A stream is open or being opened.
    var busy = false
    // What the banner last said: null before the first report.
    private var reportedOnline: Boolean? = null
    @Volatile private var attempt = 0
    @Volatile private var stream: HttpURLConnection? = null
    private val updates by lazy { AppUpdater(activity) }
    private val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) stop() }

    fun start() {
        watchdog.onFire = { lost() }
        watchdog.start()
        activity.lifecycle.addObserver(observer)
    }

    fun stop() {
        watchdog.stop()
        close()
        activity.lifecycle.removeObserver(observer)
        if (current === this) current = null
    }

    fun open() {
        if (busy) return
        busy = true
        val mine = ++attempt
        val device = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val url = URL(baseUrl() + "/eventos?device=" + URLEncoder.encode(device, "UTF-8"))
        Thread {
            try {
                val conn = url.openConnection() as HttpURLConnection
                stream = conn
                conn.connectTimeout = 10_000
                // A close() that came before the line above finds no stream to end.
                if (mine != attempt || conn.responseCode != 200) throw IOException("not open")
                post(mine) { opened() }
                conn.inputStream.bufferedReader().forEachLine { line -> post(mine) { receive(line) } }
            } catch (_: Exception) {
            }
            post(mine) { busy = false; watchdog.failed() }
        }.start()
    }

    private fun post(mine: Int, action: () -> Unit) {
        watchdog.handler.post { if (mine == attempt) action() }
    }

    private fun close() {
        attempt++
        busy = false
        // Ending the stream may touch the network, so not on the main thread.
        stream?.let { Thread { it.disconnect() }.start() }
        stream = null
    }

    private fun opened() {
        watchdog.alive()
        // Back after an outage: the main screen starts its remote services again.
        if (watchdog.fired) return ServerStatusUpdate(activity, 2).invoke()
        reportedOnline = true
        ServerStatusUpdate(activity, 1).invoke()
        updates.executor.execute(UpdateDownloadTask(updates, 1))
    }

    private fun lost() {
        close()
        if (reportedOnline != false) {
            reportedOnline = false
            ServerStatusUpdate(activity, 0).invoke()
        }
        watchdog.retry()
    }

    private fun receive(line: String) {
        watchdog.alive()
        val json = try { JSONObject(line) } catch (_: Exception) { return }
        val text = json.optString("text")
        when (json.optString("type")) {
            // The server's standing message comes with every connection; only a new one is shown.
            "message" -> if (text != activity.getServerMessageStore().preferences.getString("last_shown_message", "")) {
                PlayerControlClick(activity, 12).invoke(text)
            }
            "news" -> if (!activity.novidadesShown) {
                activity.novidadesShown = true
                PlayerControlClick(activity, 13).invoke(text)
            }
            "notice" -> PlayerControlClick(activity, 14).invoke(text)
            "event" -> ForceStopCallback(activity).invoke(json.getString("event"), if (json.isNull("data")) null else json.optString("data"))
        }
    }

    companion object {
        private var current: ServerConnection? = null

        /** The app server; the run points the setting at this machine. */
        fun baseUrl(): String = System.getProperty("ncmusic.server.url") ?: "https://music-api.example/app"

        /** (Re)starts the main screen's connection. */
        fun start(activity: NcMusicActivity) {
            current?.stop()
            current = ServerConnection(activity).also { it.start() }
        }
    }
}
