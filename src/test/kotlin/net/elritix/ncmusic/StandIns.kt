package net.elritix.ncmusic

import java.util.concurrent.TimeUnit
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

    @Synchronized
    fun startSite() {
        if (site?.isAlive == true) return
        val process = ProcessBuilder("python3", "stubs/sites/server.py", "--port", "$SITE_PORT")
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        val line = process.inputStream.bufferedReader().readLine()
        check(line?.startsWith("READY") == true) { "site stand-in did not start: $line" }
        site = process
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
    }

    @Synchronized
    fun stopSite() {
        site?.let { it.destroy(); it.waitFor(5, TimeUnit.SECONDS) }
        site = null
    }
}
