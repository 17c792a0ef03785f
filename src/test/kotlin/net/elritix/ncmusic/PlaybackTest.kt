/*
 * Robolectric tests of playback through NcMusicActivity and MediaPlaybackService. They cover the
 * queue controls, repeat, shuffle with autoplay, speed, recovery after a network loss, and a
 * relaunch that binds the running service. open() picks the site in the default preferences before
 * the user signs in, and play() searches and picks rows. playing() waits until the title line, the
 * player and the loading flag all agree. The notification with id 1 is read for its text and
 * actions.
 */
package net.elritix.ncmusic

import android.app.Notification
import android.app.NotificationManager
import android.widget.TextView
import androidx.media3.common.Player
import androidx.preference.PreferenceManager
import com.chaquo.python.PyObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {

    private lateinit var host: AppHost
    private lateinit var main: NcMusicActivity
    /**
     * A getter, so each use asks the host again; it fails at !! when no service is found.
     */
    private val service get() = host.service(MediaPlaybackService::class.java)!!

    /** The main screen of a signed-in user on [site], bound to the playback service, with the site stand-in up. */
    private fun open(site: String = "youtube") {
        StandIns.startSite()
        StandIns.startAppServer()
        host = AppHost()
        // Saved before the main screen opens, so the searches go to this site.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("site_selecionado", site).apply()
        main = host.signedInMainScreen()
    }

    private fun status() = host.text("textStatus")

    private fun waitStatus(text: String) =
        assertTrue(status(), host.waitFor { (host.find("textStatus") as TextView?)?.text.toString() == text })

    /** Searches [term] and, when [list] is given, opens that row (a playlist) first; then plays [row]. */
    private fun play(term: String, row: Int, list: Int? = null) {
        host.type("editPesquisa", term)
        host.imeAction("editPesquisa")
        // Rows are picked only after results have arrived.
        assertTrue(host.waitFor { main.searchResults.isNotEmpty() })
        if (list != null) host.pick("recyclerResultados", list)
        host.pick("recyclerResultados", row)
    }

    /** Waits until [title] plays, as the title line above the player shows it. */
    private fun playing(title: String) = assertTrue(host.text("textMediaTitle"), host.waitFor(20_000) {
        // All three must hold at once: the title with the play mark, a playing player and no
        // pending load. A title shown while still loading does not pass.
        host.find("textMediaTitle")?.let { (it as TextView).text.toString() } == "▶ $title" &&
            main.exoPlayer?.isPlaying == true && !main.loadingPending
    })

    /** Clicks a control after the one-second guard of the screen's buttons. */
    private fun press(button: String) {
        // Every press pays the full second, the first one included.
        host.settle(1000)
        host.click(button)
    }

    private fun notification(): Notification =
        shadowOf(host.app.getSystemService(NotificationManager::class.java)).getNotification(1)

    /**
     * The URI of the item loaded in the player; its query shows which player client served the
     * stream.
     */
    private fun mediaUri() = main.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString()

    @Test
    fun anItemPlaysAndTheControlsMoveThroughTheQueueWrappingWithRepeat() {
        open()
        play("forro", row = 0, list = 1)
        playing("Forró Pé de Serra - Festa de São João")
        assertEquals("Reproduzindo", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        press("btnPlayPauseCustom")
        assertEquals("Pausado.", status())
        assertFalse(main.exoPlayer!!.playWhenReady)
        host.settle()
        // While paused, the second action reads "Reproduzir".
        assertEquals(listOf("Anterior", "Reproduzir", "Próxima", "Fechar"), notification().actions.map { it.title.toString() })

        press("btnPrevCustom")
        assertEquals("Você já está no primeiro item da fila, reiniciando.", status())

        // "Próxima" in the notification; this item's stream refuses the first player client.
        notification().actions[2].actionIntent.send()
        playing("Samba da Manhã - Violão e Voz")
        // The URI ends with the c=ios query, the client used after the refusal.
        assertTrue(mediaUri(), mediaUri().endsWith("c=ios"))

        press("btnPlayPauseCustom")
        // Next at the last item, without repeat, does not move.
        press("btnNextCustom")
        assertEquals("Fim da lista de reprodução.", status())

        press("btnRepeat")
        assertEquals("Repetir todas as músicas", status())
        // One press gives mode 1, which the status names as repeating all the songs.
        assertEquals(1, service.repeatMode)
        press("btnNextCustom")
        playing("Forró Pé de Serra - Festa de São João")

        press("btnPlayPauseCustom")
        // With repeat on, previous from the first item wraps to the last one, index 1 of two.
        press("btnPrevCustom")
        playing("Samba da Manhã - Violão e Voz")
        assertEquals(1, service.queueIndex)
    }

    @Test
    fun shuffleFollowsThePlayersOrderAutoplayGoesOnAndTheSpeedSteps() {
        open()
        press("btnShuffle")
        assertEquals("Modo aleatório ativado", status())
        press("btnAutoPlay")
        assertEquals("Modo auto play ativado", status())
        assertTrue(service.shuffle && service.autoplay)

        play("samba", row = 0, list = 1)
        val titles = listOf("Noite de Lua Cheia (Ao Vivo no Teatro)", "Samba da Manhã - Violão e Voz",
            "Chorinho para Estudar e Relaxar")
        playing(titles[0])
        // The shuffled order is read from the player map on the Python side. It starts at the
        // picked row 0 and is a permutation of the three rows.
        val order = ((main.player as Map<*, *>)["indices_shuffle"] as PyObject).asList().map { it.toInt() }
        assertEquals(0, order[0])
        assertEquals(setOf(0, 1, 2), order.toSet())

        // The track ends and autoplay goes on in the shuffled order; then "next" takes the last one.
        playing(titles[order[1]])
        press("btnNextCustom")
        playing(titles[order[2]])
        press("btnNextCustom")
        assertEquals("Fim da lista de reprodução.", status())

        // Speed moves in steps of 0.25: up to 1.25, then two steps down to 0.75.
        press("btnVelocidadeMais")
        assertEquals("Velocidade: 1.25x", status())
        press("btnVelocidadeMenos")
        press("btnVelocidadeMenos")
        assertEquals("0.75x", host.text("textVelocidade"))
        assertEquals(0.75f, main.exoPlayer!!.playbackParameters.speed)
    }

    @Test
    fun afterTheNetworkDropsPlaybackResumesWhereItWas() {
        open(site = "soundcloud")
        play("noite na vila", row = 0)
        playing("Noite na Vila")
        // Plays past one second, so the resume is checked at a position other than 0.
        assertTrue(host.waitFor { main.exoPlayer!!.currentPosition > 1000 })
        host.click("btnPlayPauseCustom")
        // Read right after pausing; this is the position the resume must return to.
        val position = main.exoPlayer!!.currentPosition
        host.settle(1000)

        host.network(false)
        host.settle()
        assertEquals("Sem conexão. Aguardando a rede...", status())
        host.settle(2500)
        // 2.5 s after the loss the player is idle.
        assertEquals(Player.STATE_IDLE, main.exoPlayer!!.playbackState)

        host.network(true)
        waitStatus("Conexão restabelecida.")
        assertTrue(host.waitFor { main.exoPlayer!!.playbackState == Player.STATE_READY })
        // It comes back paused, as it was left.
        assertFalse(main.exoPlayer!!.playWhenReady)
        // Within 100 ms of the saved position: 5000 saved allows 4901 to 5099.
        assertTrue("$position -> ${main.exoPlayer!!.currentPosition}", Math.abs(main.exoPlayer!!.currentPosition - position) < 100)
    }

    @Test
    fun theAppOpenedAgainWhileATrackPlaysReachesTheSameServiceAndANewPickPlays() {
        open()
        play("forro", row = 0, list = 1)
        playing("Forró Pé de Serra - Festa de São João")
        val running = service

        // The user leaves the app and opens it again: the new screen binds the running service.
        main.finish()
        host.settle()
        // The new screen replaces main, so the helpers act on it from here on.
        main = host.launch(NcMusicActivity::class.java)
        assertTrue(host.waitFor { main.serviceBound })
        // The same instance: the service kept running without a screen.
        assertSame(running, service)
        // Row 1 of the same playlist, picked on the new screen.
        play("forro", row = 1, list = 1)
        playing("Samba da Manhã - Violão e Voz")
    }
}
