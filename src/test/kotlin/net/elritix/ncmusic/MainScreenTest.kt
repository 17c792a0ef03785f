/*
 * Robolectric tests of NcMusicActivity's search, playlist, favourites, local folder, shared link,
 * quit and pass-expiry paths. Each test but the last opens a signed-in main screen through open()
 * and drives it by view names through AppHost. It reads back the status line and the rows of
 * recyclerResultados. Both servers are started before the screen opens, and the app server can be
 * switched offline first.
 */
package net.elritix.ncmusic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.provider.DocumentsContract
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import standin.AppServer
import unnamed.FavoriteStore

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /** The main screen of a signed-in user, bound to the playback service, with the site stand-in up. */
    private fun open(online: Boolean = true): Pair<AppHost, NcMusicActivity> {
        StandIns.startSite()
        StandIns.startAppServer()
        // With online false, the app server is set offline before the host exists, so the screen
        // opens against a server that is down.
        if (!online) AppServer.setUp(false)
        val host = AppHost()
        return host to host.signedInMainScreen(online)
    }

    private fun status(host: AppHost) = host.text("textStatus")

    /**
     * The failure message is read before the wait, so it shows the status at the start, not at the
     * 30 s timeout.
     */
    private fun waitStatus(host: AppHost, text: String) =
        assertTrue(status(host), host.waitFor(30_000) { host.find("textStatus")?.let { (it as TextView).text.toString() } == text })

    /** Titles of the result rows on screen. */
    private fun rows(host: AppHost): List<String> {
        val recycler = host.view("recyclerResultados") as RecyclerView
        // Laid out first so the rows on screen exist as child views.
        host.layOut(recycler)
        // Only the attached child rows are read, not the whole adapter list.
        return (0 until recycler.childCount).map {
            // A result card has textCardTitle. Any other row is cast to a bare TextView, and a row
            // of another kind would make that cast throw.
            val row = recycler.getChildAt(it)
            (row.findViewById<TextView>(R.id.textCardTitle) ?: row as TextView).text.toString()
        }
    }

    /**
     * Typing alone does not search; the IME action on the field starts the search.
     */
    private fun search(host: AppHost, text: String) {
        host.type("editPesquisa", text)
        host.imeAction("editPesquisa")
    }

    @Test
    fun aSearchListsTheSiteResultsAsCards() {
        val (host, _) = open()
        search(host, "samba")
        waitStatus(host, "2 resultados.")
        assertEquals(listOf("Samba da Manhã - Violão e Voz", "Roda de Samba Domingueira"), rows(host))
        val card = (host.view("recyclerResultados") as RecyclerView).getChildAt(0)
        assertEquals("3:05", card.findViewById<TextView>(R.id.textCardDuration).text.toString())
        assertEquals("Toninho do Cavaco", card.findViewById<TextView>(R.id.textCardChannel).text.toString())
        assertEquals("Publicado: há 5 meses", card.findViewById<TextView>(R.id.textCardPublished).text.toString())
    }

    @Test
    fun aPlaylistOpensItsVideosAndBackReturnsToTheSearch() {
        val (host, _) = open()
        search(host, "samba")
        waitStatus(host, "2 resultados.")
        // Row 1 is a playlist, and picking it replaces the rows with its videos.
        host.pick("recyclerResultados", 1)
        assertEquals("12 vídeos encontrados.\nVídeos indisponíveis estão ocultos.", status(host))
        assertEquals(listOf("Noite de Lua Cheia (Ao Vivo no Teatro)", "Samba da Manhã - Violão e Voz",
            "Chorinho para Estudar e Relaxar"), rows(host))
        // Back restores the earlier search rows and keeps the screen open.
        host.back()
        assertEquals("Restaurada lista anterior. Número de resultados: 2", status(host))
        assertEquals(listOf("Samba da Manhã - Violão e Voz", "Roda de Samba Domingueira"), rows(host))
    }

    @Test
    fun aFavouriteIsAddedListedByCategoryAndRemoved() {
        val (host, main) = open()
        search(host, "samba")
        waitStatus(host, "2 resultados.")
        // A long press opens the item's menu, and choose picks an entry by its text.
        host.longPick("recyclerResultados", 0)
        host.choose("Favoritar")
        assertEquals("O vídeo \"Samba da Manhã - Violão e Voz\" foi adicionado aos favoritos.", status(host))

        host.click("btnMaisOpcoes")
        host.menu("Favoritos")
        // Favourites are split by kind, and "Vídeos" lists only the video ones.
        host.click("Vídeos")
        assertEquals("Um vídeo favorito carregado.", status(host))
        assertEquals(listOf("Samba da Manhã - Violão e Voz"), rows(host))

        host.longPick("recyclerResultados", 0)
        host.choose("Remover dos favoritos")
        assertEquals("O vídeo \"Samba da Manhã - Violão e Voz\" foi removido dos favoritos.", status(host))
        // Checked in the store itself, by kind and URL, not only on screen.
        assertFalse(FavoriteStore.isFavorite(main, "video", "https://www.youtube.com/watch?v=Tm8xR4cW1dE"))
    }

    @Test
    fun aLocalFolderIsListedAndAFileChosenPlaysWithTheFolderAsQueue() {
        val (host, main) = open()
        // Two audio files, a jpg and a subfolder holding an ogg file. b.mp3 is written before
        // a.mp3, so the listing's order cannot come from write order.
        val music = File(Environment.getExternalStorageDirectory(), "Musicas").apply { mkdirs() }
        File(music, "b.mp3").writeBytes(ByteArray(64))
        File(music, "a.mp3").writeBytes(ByteArray(64))
        File(music, "capa.jpg").writeBytes(ByteArray(64))
        File(music, "Ao vivo").mkdirs()
        File(music, "Ao vivo/c.ogg").writeBytes(ByteArray(64))

        // "Pasta" opens the system folder picker, which answers with the chosen tree; then the media permission is asked.
        fun pickFolder(granted: Boolean) {
            host.click("btnMaisOpcoes")
            host.menu("Carregar mídia local")
            host.choose("Pasta")
            // The last recorded external launch must be the system folder picker.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, host.external.last().first.action)
            host.answer(Activity.RESULT_OK, Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Musicas")))
            // The permission answer comes after the tree answer, and the folder is added only when
            // the permission is granted.
            host.answerPermission(granted)
        }
        pickFolder(granted = false)
        assertEquals("Permissão de acesso às mídias negada.", status(host))
        // Asked again after a refusal, the permission can still be given.
        pickFolder(granted = true)
        waitStatus(host, "Pasta adicionada à lista.")
        assertEquals(listOf("Musicas"), rows(host))

        host.pick("recyclerResultados", 0)
        waitStatus(host, "3 mídias encontradas na pasta.")
        // The subfolder comes first, then the audio files by name. The jpg is left out.
        assertEquals(listOf("Ao vivo", "a.mp3", "b.mp3"), rows(host))

        // Row 2 is b.mp3. The queue holds only the two files at the folder's top level, not the
        // subfolder's c.ogg, so b is index 1.
        host.pick("recyclerResultados", 2)
        assertEquals("Reproduzindo: b.mp3", status(host))
        val service = host.service(MediaPlaybackService::class.java)!!
        assertTrue(service.localMode)
        assertEquals(listOf("a.mp3", "b.mp3"), service.localTitles)
        assertEquals(1, service.localIndex)

        // Back goes from the folder's contents to the list of added folders.
        host.back()
        assertEquals(listOf("Musicas"), rows(host))
    }

    @Test
    fun aSharedLinkIsAnalysedAndAddedToTheResults() {
        val (host, main) = open()
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Olha essa: https://www.youtube.com/watch?v=Fz2kP9sJ6uH")
        // Delivered as a new intent to the screen that is already open.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, share)
        // The dialog with the choices appears only after the link has been analysed, hence the
        // long wait.
        assertTrue(host.waitFor(30_000) { host.dialog != null })
        host.choose("Adicionar à lista de resultados")
        waitStatus(host, "Adicionado à lista de resultados.")
        assertEquals(listOf("Forró Pé de Serra - Festa de São João"), rows(host))
    }

    @Test
    fun quitStopsPlaybackAndEndsTheApp() {
        val (host, main) = open()
        val service = host.service(MediaPlaybackService::class.java)!!
        // Cleared first, so the kill check below can only see a kill that follows this quit.
        ShadowProcess.clearKilledProcesses()
        host.click("btnMaisOpcoes")
        host.menu("Sair")
        assertTrue(main.isFinishing)
        // The playback service has stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
        // The process is killed after a short delay, not at once.
        host.settle(400)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun aBlankSearchAndAnOfflineServerListNothing() {
        val (host, main) = open(online = false)
        search(host, "   ")
        // A search made only of spaces is refused with this status.
        assertEquals("Digite o que deseja pesquisar.", status(host))
        search(host, "samba")
        // The offline status is already set right after the IME action, with no wait.
        assertEquals("Servidor offline. Aguarde.", status(host))
        assertTrue(main.searchResults.isEmpty())
    }

    @Test
    fun aSiteThatDoesNotAnswerGivesASearchError() {
        val (host, main) = open()
        // The site is stopped after the screen has opened and is started again in finally, so a
        // failing assertion does not leave it down.
        StandIns.stopSite()
        try {
            search(host, "samba")
            waitStatus(host, "Erro ao pesquisar. Tente novamente.")
            assertTrue(main.searchResults.isEmpty())
        } finally {
            StandIns.startSite()
        }
    }

    @Test
    fun anExpiredFreePassBringsTheGateBack() {
        val host = AppHost()
        if (!Python.isStarted()) Python.start(AndroidPlatform(host.app))
        val gate = host.app.getSharedPreferences("nc_music_gate", Context.MODE_PRIVATE)
        // A pass valid for 24 more hours, written before launch, so no dialog appears.
        gate.edit().putLong("liberado_ate", System.currentTimeMillis() + 24 * 3600_000L).apply()
        host.launch(NcMusicActivity::class.java)
        assertEquals(null, host.dialog)
        // The day is over; the screen checks the pass again within a minute.
        gate.edit().putLong("liberado_ate", System.currentTimeMillis() - 1).apply()
        // 61 s of looper time covers the one-minute recheck.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        host.settle()
        assertTrue(host.find("Acesso diário encerrado") != null)
        host.click("Continuar")
        // "Continuar" resets the pass to 0 and leads to the home screen.
        assertEquals(0L, gate.getLong("liberado_ate", -1L))
        assertTrue(host.top is TelaInicialActivity)
    }
}
