/*
 * Robolectric tests of the daily-access gate. AcessoDiarioActivity counts watched ads and writes
 * its progress and the pass end time to the nc_music_gate preferences. TelaInicialActivity weighs
 * that pass against a trusted time to decide whether to open NcMusicActivity. The tests read those
 * preferences directly, click views by name through AppHost and move time by idling the main
 * looper. TimeSyncUpdate is run by hand to check each refusal case without any server.
 */
package net.elritix.ncmusic

import android.content.Context
import android.os.Looper
import android.view.View
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.TimeSyncUpdate

@RunWith(RobolectricTestRunner::class)
class GateTest {
    /**
     * One day in milliseconds, 86_400_000: the length of the pass the tests expect.
     */
    private val day = 24L * 60 * 60 * 1000

    /**
     * Holds liberado_ate as an epoch-millisecond time and gate_ads_progresso as a count of ads.
     */
    private fun gate(host: AppHost) = host.app.getSharedPreferences("nc_music_gate", Context.MODE_PRIVATE)

    /**
     * Each click waits for the ad button to become enabled; the test fails if it never does.
     */
    private fun waitForAd(host: AppHost) = assertTrue(host.waitFor { host.find("btnAssistirAnuncio")?.isEnabled == true })

    /**
     * Goes from the splash screen through the home screen into the gate, then watches six ads.
     */
    @Test
    fun sixAdsFromTheHomeScreenGrantExactly24HoursAndOpenTheMainScreen() {
        StandIns.startServers()
        val host = AppHost()
        host.launch(LogoSplashActivity::class.java)
        // Lets the splash screen's delay pass before the home button is looked for.
        host.settle(2100)
        assertTrue(host.waitFor { host.find("btnUsarGratis") != null })
        host.click("btnUsarGratis")
        assertTrue(host.top is AcessoDiarioActivity)
        assertEquals("Assista 6 anúncios para\nusar o app por 24 horas", host.text("txtGateContador"))
        // Five clicks, with the label counting down from 6 to 2. The plural "s" is dropped only at
        // 1, which this loop never reaches.
        for (left in 6 downTo 2) {
            waitForAd(host)
            assertEquals("▶  Assistir anúncio ($left restante${if (left > 1) "s" else ""})", host.text("btnAssistirAnuncio"))
            host.click("btnAssistirAnuncio")
        }
        assertEquals("✔ 5 assistidos — falta 1", host.text("txtGateContador"))
        // No pass is written before the sixth ad.
        assertEquals(0L, gate(host).getLong("liberado_ate", 0L))
        waitForAd(host)

        // The pass is written during the click, so its end must lie one day after the click's
        // bounds. A click between t and t+5 ms gives an end in t+day..t+5+day.
        val before = System.currentTimeMillis()
        host.click("btnAssistirAnuncio")
        val after = System.currentTimeMillis()
        assertEquals("Liberado!", host.text("btnAssistirAnuncio"))
        val until = gate(host).getLong("liberado_ate", 0L)
        assertTrue(until in before + day..after + day)
        // The ad counter goes back to 0 once the pass is granted.
        assertEquals(0, gate(host).getInt("gate_ads_progresso", -1))

        // The gate closes with RESULT_OK; the home screen checks the new pass against trusted time.
        host.settle(900)
        assertTrue(host.waitFor { host.top is NcMusicActivity })
        // Neither the home screen nor the gate remains open.
        assertTrue(host.activities.none { it is TelaInicialActivity || it is AcessoDiarioActivity })
    }

    @Test
    fun progressIsSavedAfterEachRewardAndResumedOnReopening() {
        val host = AppHost()
        host.launch(AcessoDiarioActivity::class.java)
        repeat(2) { waitForAd(host); host.click("btnAssistirAnuncio") }
        assertEquals(2, gate(host).getInt("gate_ads_progresso", 0))
        host.click("btnVoltarAnuncio")
        // Leaving the gate closes it, and no other activity is open.
        assertNull(host.top)

        host.launch(AcessoDiarioActivity::class.java)
        assertEquals("✔ 2 assistidos — faltam 4", host.text("txtGateContador"))
        waitForAd(host)
        assertEquals("▶  Assistir anúncio (4 restantes)", host.text("btnAssistirAnuncio"))
        assertEquals(0L, gate(host).getLong("liberado_ate", 0L))
    }

    @Test
    fun failedAdLoadsRetryAndWarnFromTheThirdFailure() {
        val host = AppHost()
        // Turned off before launch, so the very first load already fails.
        host.network(false)
        host.launch(AcessoDiarioActivity::class.java)
        // Time moves by idling the main looper, so the back-off delays pass without real waiting.
        val looper = shadowOf(Looper.getMainLooper())
        val status = { host.top!!.findViewById<View>(R.id.txtGateStatus) }
        assertEquals("Aguardando anúncio…", host.text("btnAssistirAnuncio"))
        assertEquals(View.GONE, status().visibility)
        // Retries back off: 1 min after the first failure, 2 min after the second.
        looper.idleFor(Duration.ofSeconds(60))
        // The retry 60 s later is the second failure, and the status is still hidden. The 120 s
        // step below brings the third failure, which shows the warning.
        assertEquals(View.GONE, status().visibility)
        looper.idleFor(Duration.ofSeconds(120))
        assertEquals("Nenhum anúncio disponível no momento. Tentando novamente automaticamente…",
            host.text("txtGateStatus"))
        // The ad button stays disabled while no ad has loaded.
        assertTrue(!host.view("btnAssistirAnuncio").isEnabled)

        host.network(true)
        // Long enough for the next retry to run with the network back on.
        looper.idleFor(Duration.ofSeconds(240))
        host.settle()
        assertEquals("▶  Assistir anúncio (6 restantes)", host.text("btnAssistirAnuncio"))
        assertEquals(View.GONE, status().visibility)
    }

    /**
     * An expired pass leaves the home choices on screen. A pass ending an hour ahead, checked
     * against the servers' time, opens the main screen.
     */
    @Test
    fun homeScreenOpensTheMainScreenOnlyForAPassValidAtTrustedTime() {
        StandIns.startServers()
        var host = AppHost()
        // Expired one minute ago.
        gate(host).edit().putLong("liberado_ate", System.currentTimeMillis() - 60_000).commit()
        host.launch(TelaInicialActivity::class.java)
        assertTrue(host.waitFor { host.find("btnUsarGratis") != null })
        assertTrue(host.find("btnCriarConta") != null && host.find("btnFazerLogin") != null)

        host = AppHost()
        // Python is started only if it is not running yet, before the main screen can open.
        if (!Python.isStarted()) Python.start(AndroidPlatform(host.app))
        gate(host).edit().putLong("liberado_ate", System.currentTimeMillis() + 3_600_000).commit()
        host.launch(TelaInicialActivity::class.java)
        assertTrue(host.waitFor { host.top is NcMusicActivity })
    }

    @Test
    fun passValidOnlyByTheDeviceClockIsRefused() {
        // The pass end, one hour ahead on the device clock, is shared by all three cases.
        val until = System.currentTimeMillis() + 3_600_000
        // Trusted time already past the pass, a pass ending more than 24 h after trusted time (written
        // with the clock set ahead), then no trusted time at all: each shows the home choices.
        for (trusted in listOf(until + day, until - 2 * day, null)) {
            val activity = Robolectric.buildActivity(TelaInicialActivity::class.java).setup().get()
            // Run synchronously on the test thread, so the checks below see its result at once.
            TimeSyncUpdate(trusted, activity, until, 0).run()
            // No case may start another activity.
            assertNull(shadowOf(activity).nextStartedActivity)
            assertTrue(activity.findViewById<View>(R.id.btnUsarGratis) != null)
        }
    }
}
