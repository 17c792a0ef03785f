/*
 * Robolectric tests that open the settings dialog from the main screen's menu and check that each
 * choice reaches the app: the search site, the download folder and audio format, and the theme.
 * The helpers work inside the SettingsFragment's own view. They find rows by text, lay out its
 * preference list first and climb to the clickable row. They also read a row's summary and go back
 * with the toolbar's up button. Every helper goes through host, which only openSettings sets, so
 * openSettings must run first in each test.
 */
package net.elritix.ncmusic

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Environment
import android.provider.DocumentsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.SettingsFragment

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Set only by openSettings; any helper called before it throws because the property is
     * uninitialized.
     */
    private lateinit var host: AppHost

    /** The main screen of a signed-in user, online, with the settings dialog opened from its menu. */
    private fun openSettings(): NcMusicActivity {
        // The site and app servers are started before the screen, so it comes up online and
        // searches reach the sites.
        StandIns.startSite()
        StandIns.startAppServer()
        host = AppHost()
        val main = host.signedInMainScreen()
        host.click("btnMaisOpcoes")
        host.menu("Configurações")
        return main
    }

    /**
     * The activity is read from the host on each call, because a theme change makes the screen
     * again and an earlier reference would point to the old one.
     */
    private fun main() = host.top as NcMusicActivity

    /**
     * Looked up by tag on every call, since a remade screen holds a new fragment; null means the
     * dialog is closed.
     */
    private fun settings() = main().supportFragmentManager.findFragmentByTag("SettingsDialog") as SettingsFragment?

    private fun toolbar() = checkNotNull(settings()) { "the settings dialog is closed" }.requireView().findViewById<Toolbar>(R.id.settingsToolbar)

    /** The settings dialog's own views, in front or behind a list dialog. */
    private fun find(text: String, how: Int = View.FIND_VIEWS_WITH_TEXT): View {
        val root = checkNotNull(settings()) { "the settings dialog is closed" }.requireView()
        // Lays out the preference list so its rows exist as child views before the text search.
        root.findViewById<RecyclerView>(R.id.recycler_view)?.let { host.layOut(it) }
        val found = ArrayList<View>()
        // A TextView matches when it contains the text, ignoring case, so the first view found
        // wins when titles share words.
        root.findViewsWithText(found, text, how)
        return found.firstOrNull() ?: error("no '$text' in the settings")
    }

    /** Taps a settings row (a category or a preference) by its title. */
    private fun tap(title: String, settle: Boolean = true) {
        var row = find(title)
        // A title TextView is not clickable, so the loop climbs to its row; climbing past the view
        // tree's root would fail the cast.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        // Pass false to check what the tap started before time moves on.
        if (settle) host.settle()
    }

    private fun summary(title: String): String =
        ((find(title).parent as View).findViewById<TextView>(android.R.id.summary)).text.toString()

    private fun up() {
        // The toolbar's up button has no text, so it is found by its content description.
        find("Navegar para cima", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick()
        host.settle()
    }

    @After
    fun dayMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)

    @Test
    fun aSiteChosenInSettingsIsTheOneSearchedAfterReturning() {
        val main = openSettings()
        tap("Sobre")
        // The year is read at run time, so the check expects "2020–" followed by the current year.
        assertTrue(summary("Licença").contains("2020–${java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)}"))
        assertEquals("2.0.1", summary("Versão do app"))
        up()
        tap("Sites")
        assertEquals("Sites", toolbar().title.toString())
        tap("Site de pesquisa")
        // Choosing a site closes only the list dialog and leaves the Sites page open.
        host.choose("SoundCloud")
        assertEquals("Sites", toolbar().title.toString())
        up()
        assertEquals("Configurações", toolbar().title.toString())
        up()
        // Going up from the top page closes the dialog; the site choice should reach the Python
        // player and the search hint only by then.
        assertNull(settings())
        assertEquals("soundcloud", main.player.callAttr("get_site").toString())
        assertEquals("Pesquisar no SoundCloud", (host.view("editPesquisa") as EditText).hint.toString())
    }

    @Test
    fun aDownloadTakesTheFolderAndAudioFormatChosenInSettings() {
        val main = openSettings()
        tap("Geral")
        tap("Pasta das músicas", settle = false)
        // The folder row must open the system's tree picker for a result.
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        shadowOf(host.app).nextStartedActivity
        // The authority and id take the same form SharedStorage serves: after "primary:" comes the
        // folder's path under external storage.
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music/Minhas músicas")
        // Delivers the tree Uri as the picker would return it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        host.settle()
        assertEquals("As músicas baixadas serão salvas em: Music/Minhas músicas", summary("Pasta das músicas"))
        up()
        tap("Áudio")
        tap("Formato do áudio")
        host.choose("Opus")
        // Opus takes only its own rates: the rate moves to 48 kHz and is locked.
        assertEquals("48000 Hz", summary("Taxa de amostragem"))
        // The locked rate row is disabled.
        assertFalse(find("Taxa de amostragem").isEnabled)
        up()
        // Two steps up go from the Audio page to the top page and then close the dialog.
        up()

        host.type("editPesquisa", "samba")
        host.imeAction("editPesquisa")
        // Waits until the search for "samba" fills the list with both of its results.
        assertTrue(host.waitFor { main.searchResults.size == 2 })
        host.longPick("recyclerResultados", 0)
        // The menu entry names OPUS, so the format chosen in settings has reached the result's
        // menu.
        host.choose("Baixar áudio (OPUS)")
        // The file is expected in the folder picked earlier, with the Opus extension.
        val file = File(Environment.getExternalStorageDirectory(), "Music/Minhas músicas/Samba da Manhã - Violão e Voz.opus")
        // Allows up to 60 s for the download and conversion; the service must have stopped and the
        // file must exist.
        assertTrue(host.waitFor(60_000) { host.service(DownloadService::class.java) == null && file.exists() })
    }

    @Test
    fun theThemeChosenInSettingsIsTheOneTheScreenTakes() {
        openSettings()
        tap("Geral")
        tap("Tema")
        host.choose("Escuro")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Only the night bits of uiMode are compared, since the other bits hold the device type.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // The screen was made again in the dark: the dialog came back with it and still re-applies the site.
        up()
        tap("Sites")
        tap("Site de pesquisa")
        host.choose("YouTube Music")
        // main() is called again because the theme change made a new activity.
        assertEquals("youtube_music", main().player.callAttr("get_site").toString())
        up()
        tap("Geral")
        tap("Tema")
        host.choose("Claro")
        // Choosing the light theme must bring the night bits back to "no".
        assertEquals(Configuration.UI_MODE_NIGHT_NO, main().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }
}
