package net.elritix.ncmusic

import java.util.concurrent.TimeUnit
import standin.AppServer
import standin.StandInServers

/**
 * Starts the stand-in servers the app talks to: the HTTPS sign-in / trusted-time / update server
 * (hosts pointed at 127.0.0.1 by the surefire argLine) and the music-site server that the Python
 * player reaches through NCMUSIC_SITE_BASE (http://127.0.0.1:18089, set by surefire).
 */
object StandIns {
    const val SITE_PORT = 18089
    private var site: Process? = null

    fun startServers() = StandInServers.start()

    /** The app server, up with nothing set; the client takes its address from this property (see unnamed.ServerConnection). */
    fun startAppServer() {
        System.setProperty("ncmusic.server.url", AppServer.start())
        AppServer.reset()
    }

    @Synchronized
    fun startSite() {
        if (site?.isAlive == true || answers()) return
        val builder = ProcessBuilder("python3", "stubs/sites/server.py", "--port", "$SITE_PORT")
            .redirectError(ProcessBuilder.Redirect.INHERIT)
        // The sites are not on the device: they keep the machine's clock, not the one tools/start moves.
        builder.environment().remove("LD_PRELOAD")
        val process = builder.start()
        val line = process.inputStream.bufferedReader().readLine()
        check(line?.startsWith("READY") == true) { "site stand-in did not start: $line" }
        site = process
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
    }

    /** A slow connection to the sites (media at 2 KB/s), or the usual one. */
    fun siteSlow(slow: Boolean) {
        java.net.URL("http://127.0.0.1:$SITE_PORT/_rede/${if (slow) "lenta" else "normal"}").readBytes()
    }

    // A site stand-in already listening (started by another test class loader) is used as it is.
    private fun answers() = try { java.net.Socket("127.0.0.1", SITE_PORT).close(); true } catch (e: java.io.IOException) { false }

    @Synchronized
    fun stopSite() {
        site?.let { it.destroy(); it.waitFor(5, TimeUnit.SECONDS) }
        site = null
    }
}
