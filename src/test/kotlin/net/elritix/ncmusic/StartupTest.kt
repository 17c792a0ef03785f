/*
 * Robolectric tests of how the app starts. They cover the splash screen's timing and back
 * handling, the no-connection screen's retry button and polling, a dark theme saved in
 * preferences, and back on the no-connection screen.
 */
package net.elritix.ncmusic

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @Test
    fun offlineStartShowsNoConnectionScreenThatPollsAndRetries() {
        val host = AppHost()
        // The network is off before launch, so the splash must lead to the no-connection screen.
        host.network(false)
        host.launch(LogoSplashActivity::class.java)
        // The splash stays for 2 s and ignores back.
        host.back()
        // Settling 1500 ms and then 600 ms brackets the 2 s splash: it is still there at 1.5 s and
        // gone by 2.1 s.
        host.settle(1500)
        assertTrue(host.top is LogoSplashActivity)
        host.settle(600)
        assertTrue(host.top is SemConexaoActivity)

        host.click("btnTentarNovamente")
        assertEquals("Verificando conexão…", host.text("tvMensagem"))
        // While the check runs, the retry button is disabled; 2.1 s later it is enabled again and
        // the waiting message is back.
        assertFalse(host.view("btnTentarNovamente").isEnabled)
        host.settle(2100)
        assertEquals("Aguardando conexão com a internet…", host.text("tvMensagem"))
        assertTrue(host.view("btnTentarNovamente").isEnabled)

        // The poll sees the network come back and goes home on its own.
        host.network(true)
        // No tap follows the network's return, so only the screen's own poll can move it home
        // within 2.1 s.
        host.settle(2100)
        assertTrue(host.top is TelaInicialActivity)
    }

    @Test
    fun themeChosenInSettingsHoldsFromTheStart() {
        val host = AppHost()
        // commit writes the value before the launch reads it.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("tema_app", "dark").commit()
        host.launch(LogoSplashActivity::class.java)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The default night mode is process-wide and is reset here so later tests start in day
        // mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun backOnNoConnectionScreenClosesTheApp() {
        val host = AppHost()
        host.network(false)
        host.launch(SemConexaoActivity::class.java)
        host.back()
        // A null top means no activity is left open.
        assertEquals(null, host.top)
    }
}
