/*
 * Robolectric tests that run the main screen against AppServer and check that the app follows it:
 * the connection banner, the server message and news dialogs, account events and the update
 * download. Before each test the app server is started with nothing set, and after each test it is
 * reset and its address property is cleared. open() writes either saved credentials or a free-pass
 * expiry into shared preferences. It then launches NcMusicActivity through AppHost, so each test
 * begins on an online main screen and changes the server while the screen runs.
 */
package net.elritix.ncmusic

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AppServer

@RunWith(RobolectricTestRunner::class)
class ServerTest {
    // The device id AppHost gives the device.
    private val device = "a1b2c3d4e5f60718"

    /**
     * Runs before every test, so each one starts with the app server up and empty, and with the
     * address property the client reads already set.
     */
    @Before
    fun server() = StandIns.startAppServer()

    @After
    fun serverBack() {
        // Resetting the server and clearing the property keeps one test's messages, versions or
        // address from reaching the next test.
        AppServer.reset()
        System.clearProperty("ncmusic.server.url")
    }

    /** The main screen of a signed-in user, or of a free-pass user with [loggedIn] false. */
    private fun open(loggedIn: Boolean = true): Pair<AppHost, NcMusicActivity> {
        val host = AppHost()
        // The guard means Python is started only on the first call in this process, and every
        // later test reuses the running interpreter.
        if (!Python.isStarted()) Python.start(AndroidPlatform(host.app))
        if (loggedIn) {
            // Saved credentials make the screen open as a signed-in session.
            host.app.getSharedPreferences("nc_music_login", Context.MODE_PRIVATE).edit()
                .putString("email_salvo", "ana@exemplo.com").putString("senha_salva", "segredo1").apply()
        } else {
            // With no credentials saved, a free-pass expiry one hour ahead (now + 3,600,000 ms)
            // lets the screen open without signing in.
            host.app.getSharedPreferences("nc_music_gate", Context.MODE_PRIVATE).edit()
                .putLong("liberado_ate", System.currentTimeMillis() + 3_600_000L).apply()
        }
        return host to host.launch(NcMusicActivity::class.java)
    }

    private fun banner(main: NcMusicActivity) = main.serverStatusBar.text.toString()

    @Test
    fun theBannerFollowsTheServerAndAMessageIsShownOnceThenFromTheMenu() {
        // The message is set before the screen opens, so it shows on the first connection.
        AppServer.setMessage("Manutenção hoje às 22h.")
        val (host, main) = open()
        assertTrue(host.waitFor { host.find("Manutenção hoje às 22h.") != null })
        assertTrue(main.serverOnline)
        assertEquals("✓ Servidor conectado", banner(main))
        host.click("OK")

        // Taking the server down while the screen runs must flip both the banner text and
        // serverOnline.
        AppServer.setUp(false)
        assertTrue(host.waitFor { banner(main) == "⚠ Sem conexão com o servidor" })
        assertFalse(main.serverOnline)

        AppServer.setUp(true)
        assertTrue(host.waitFor { main.serverOnline })
        assertEquals("✓ Servidor conectado", banner(main))
        // After reconnecting, a second of settling without a dialog proves the message is not
        // shown again on its own.
        host.settle(1000)
        assertNull(host.dialog)

        host.click("btnMaisOpcoes")
        host.menu("Mensagem do servidor")
        assertNotNull(host.find("Manutenção hoje às 22h."))
        host.click("OK")

        // News shows once a session.
        AppServer.setNews("Agora com rádios.")
        assertTrue(host.waitFor { host.find("Agora com rádios.") != null })
        host.click("OK")
        // A second news item in the same session must not open another dialog.
        AppServer.setNews("Agora com letras.")
        host.settle(1000)
        assertNull(host.dialog)
    }

    @Test
    fun anAccountEventEndsASignedInSessionButNotAFreePass() {
        StandIns.startServers()
        val (host, main) = open(loggedIn = false)
        assertTrue(host.waitFor { main.serverOnline })
        // A suspension for this device during a free pass must show no dialog and must not ask the
        // screen to stop.
        AppServer.accountEvent(device, "account_suspended", "2030-01-01T00:00:00Z")
        host.settle(1000)
        assertNull(host.dialog)
        assertFalse(main.stopRequested)

        // The user signs in on this device.
        host.app.getSharedPreferences("nc_music_gate", Context.MODE_PRIVATE).edit().putLong("liberado_ate", 0L).apply()
        host.app.getSharedPreferences("nc_music_login", Context.MODE_PRIVATE).edit()
            .putString("email_salvo", "ana@exemplo.com").putString("senha_salva", "segredo1").apply()
        // For a signed-in session, a deletion event shows "Conta Removida", requests a stop,
        // clears the saved email and returns to TelaInicialActivity.
        AppServer.accountEvent(device, "account_deleted", null)
        assertTrue(host.waitFor { host.find("Conta Removida") != null })
        assertTrue(main.stopRequested)
        host.click("OK")
        assertNull(host.app.getSharedPreferences("nc_music_login", Context.MODE_PRIVATE).getString("email_salvo", null))
        assertTrue(host.activities.any { it is TelaInicialActivity })
    }

    @Test
    fun theUpdateDownloadsAndStartsTheInstaller() {
        // The 4096 bytes follow a counting pattern, so the final byte comparison shows the
        // installer gets this exact file.
        val apk = File.createTempFile("nc_music", ".apk").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        System.setProperty("standin.update.apk", apk.path)
        StandIns.startServers()
        // Version 202 ("2.0.2") is offered while the app reports 2.0.1, which is what brings up
        // the "Atualizar agora" dialog.
        AppServer.setVersion(202, "2.0.2", "Correções de falhas.")
        val (host, main) = open()
        assertTrue(host.waitFor { host.find("Atualizar agora") != null })
        host.click("Atualizar agora")
        assertNotNull(host.find("Baixando atualização"))

        // What the system's download service does with the enqueued request.
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        val request = shadowOf(downloads.getRequest(0))
        // The test fetches the file from the request's URI itself and writes it to the request's
        // destination, doing the work of the download manager.
        val bytes = URL(request.uri.toString()).readBytes()
        File(request.destination.path!!).writeBytes(bytes)
        request.totalSize = bytes.size.toLong()
        request.bytesSoFar = bytes.size.toLong()
        request.status = DownloadManager.STATUS_SUCCESSFUL

        // The installer is started outside the app, so time moves here without AppHost.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The installer is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        val install = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The read grant is needed because the installer opens the package through a content Uri
        // owned by the app.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading the Uri back through the app's content resolver shows that it resolves to the
        // downloaded bytes.
        assertArrayEquals(apk.readBytes(), host.app.contentResolver.openInputStream(install.data!!)!!.readBytes())
        assertNotNull(host.find("Instalar"))
    }
}
