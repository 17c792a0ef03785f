/*
 * Robolectric tests of DownloadService, driven the way the main screen drives it. Each test starts
 * Python, sends download intents for a queue of items and waits until the service has stopped. It
 * then checks the saved files, the broadcasts caught by Panel and the download notification with
 * id 2001. A Panel must exist before the first download intent, or early progress is missed, and
 * waitBatchEnd must return before any file or notification is checked. The saved media is
 * inspected by running ffprobe, which must be on the path of the machine running the tests.
 */
package net.elritix.ncmusic

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.provider.DocumentsContract
import androidx.core.content.ContextCompat
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    /**
     * Each pair is a URL and the title sent with it. The titles are also the file names the
     * assertions expect, followed by the extension of the chosen format.
     */
    private val noite = "https://www.youtube.com/watch?v=aQ3vB7nK2pL" to "Noite de Lua Cheia (Ao Vivo no Teatro)"
    private val forro = "https://www.youtube.com/watch?v=Fz2kP9sJ6uH" to "Forró Pé de Serra - Festa de São João"

    /** What the main screen's download panel receives: progress values with their messages, and clears. */
    private class Panel(context: Context) : BroadcastReceiver() {
        /**
         * Every progress broadcast in arrival order, as value and message. The tests read -1 as an
         * item's error and -2 as an item's end.
         */
        val progress = ArrayList<Pair<Int, String>>()
        /**
         * Counts the clear broadcasts, which carry no extras.
         */
        var clears = 0

        init {
            // One receiver serves both actions, so onReceive tells them apart by the action alone.
            val filter = IntentFilter("net.elritix.ncmusic.ACTION_PROGRESSO").apply { addAction("net.elritix.ncmusic.ACTION_LIMPAR_UI") }
            // Registered in the constructor, so a Panel must be built before the first download
            // for its lists to cover the whole batch.
            ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        override fun onReceive(context: Context, intent: Intent) {
            // Any action other than the clear action is taken as progress. The message extra is
            // required: a progress broadcast without it makes the !! throw inside the receiver.
            if (intent.action == "net.elritix.ncmusic.ACTION_LIMPAR_UI") clears++
            else progress += intent.getIntExtra("extra_progresso_valor", 0) to intent.getStringExtra("extra_progresso_mensagem")!!
        }
    }

    /**
     * The site is started before the host is built. Python is started only when isStarted says it
     * is not, because it can be started just once in a process.
     */
    private fun host(): AppHost {
        StandIns.startSite()
        val host = AppHost()
        if (!Python.isStarted()) Python.start(AndroidPlatform(host.app))
        return host
    }

    /** The intent the main screen sends for one item (NcMusicTask, BatchDownloadTask, startDownload). */
    private fun download(host: AppHost, item: Pair<String, String>, tipo: String, formato: String = "mp3", pasta: String = "") {
        // Sent as a foreground-service start. Every item carries the same artist, album, sample
        // rate 44100 and bitrate 96; only the URL, title, type, folder and format vary. An empty
        // pasta puts the file straight into the destination folder, with no list subfolder.
        ContextCompat.startForegroundService(host.app, Intent(host.app, DownloadService::class.java).apply {
            action = DownloadService.ACTION_DOWNLOAD
            putExtra("extra_url", item.first)
            putExtra("extra_titulo", item.second)
            putExtra("extra_artista", "Grupo Sereno")
            putExtra("extra_album", "Ao Vivo")
            putExtra("extra_tipo", tipo)
            putExtra("extra_pasta_destino", pasta)
            putExtra("extra_formato_audio", formato)
            putExtra("extra_sample_rate", "44100")
            putExtra("extra_bitrate", "96")
        })
    }

    /**
     * Prefixes the action with the package name, so "ACTION_PULAR_ATUAL" is sent as
     * net.elritix.ncmusic.ACTION_PULAR_ATUAL to the running service.
     */
    private fun send(host: AppHost, action: String) =
        host.app.startService(Intent(host.app, DownloadService::class.java).setAction("net.elritix.ncmusic.$action"))

    /**
     * A batch counts as ended once the host no longer finds a service instance.
     */
    private fun waitBatchEnd(host: AppHost) {
        // Settling first lets the queued start intents be handled before the check for a stopped
        // service begins.
        host.settle()
        assertTrue(host.waitFor(60_000) { host.service(DownloadService::class.java) == null })
        // Gives work posted around the stop, such as the last broadcasts, time to arrive before
        // the caller checks.
        host.settle(800)
    }

    /** The download notification: progress while the batch runs, then the summary. */
    private fun notification(host: AppHost): Notification? =
        shadowOf(host.app.getSystemService(NotificationManager::class.java)).getNotification(2001)

    /**
     * Returns ffprobe's output lines, one key=value each and without section headers (nw=1). The
     * list holds codec and sample rate per stream, then the title, artist and album tags in
     * ffprobe's own order; the first test's exact list depends on that order.
     */
    private fun probe(file: File): List<String> =
        ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
            "stream=codec_name,sample_rate:stream_tags=title,artist,album:format_tags=title,artist,album",
            "-of", "default=nw=1", file.path).start().inputStream.bufferedReader().readLines()

    /**
     * A path under the Music folder of Robolectric's external storage, where the media store's
     * files are looked for.
     */
    private fun music(path: String) = File(Environment.getExternalStorageDirectory(), "Music/$path")

    /** The names in a folder of the shared storage, less the number Robolectric's media store adds to each. */
    private fun saved(folder: File): List<String> =
        folder.list()?.map { it.replace(Regex("-(-?\\d+)(\\.\\w+)$"), "$2") }?.sorted() ?: emptyList()

    /**
     * Queues an opus audio into the folder chosen in the settings and an mp4 video into a list
     * folder. It then checks streams and tags, the emptied cache folder, the progress order for
     * each item and the two-item summary.
     */
    @Test
    fun audioIsConvertedAndTaggedIntoTheChosenFolderAndVideoIsMerged() {
        val host = host()
        // Built before the downloads so that the first "Preparando…" broadcast is recorded.
        val panel = Panel(host.app)
        // The music folder chosen in the settings (a granted tree of the shared storage).
        val arvore = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music/Minhas músicas")
        // Written before the first download intent, which is what sends the audio into "Minhas
        // músicas" instead of the default folder.
        host.app.getSharedPreferences("nc_music_pastas", Context.MODE_PRIVATE).edit().putString("uri_pasta_musica", arvore.toString()).apply()

        download(host, noite, "audio", formato = "opus")
        download(host, forro, "video", pasta = "Forró das Antigas")
        waitBatchEnd(host)

        // Robolectric has neither the storage documents provider nor audio/opus in its media store,
        // so the file is copied straight into the folder the tree stands for. opus takes 48 kHz
        // where 44.1 kHz was asked.
        val audio = music("Minhas músicas/${noite.second}.opus")
        // The comparison is exact, so an added stream or tag, or a different order, fails it.
        assertEquals(listOf("codec_name=opus", "sample_rate=48000", "TAG:album=Ao Vivo", "TAG:title=${noite.second}", "TAG:artist=Grupo Sereno"),
            probe(audio))
        // No folder chosen for videos: the media store's, with the list's folder inside.
        val pastaVideo = File(Environment.getExternalStorageDirectory(), "Movies/NC Music/downloads/Forró das Antigas")
        // saved strips the media store's number: "Title-12.mp4" and "Title--3.mp4" both compare as
        // "Title.mp4".
        assertEquals(listOf("${forro.second}.mp4"), saved(pastaVideo))
        // single() also proves the folder holds exactly one file.
        val video = pastaVideo.listFiles()!!.single()
        val streams = probe(video)
        // containsAll is used because the video's lines also hold sample rates and other tags. The
        // whole list is the failure message.
        assertTrue(streams.toString(), streams.containsAll(listOf("codec_name=h264", "codec_name=aac", "TAG:title=${forro.second}")))
        // No intermediate file may be left once the batch has ended. If the folder itself were
        // gone, list() would give null and the !! would throw.
        assertTrue(File(host.app.cacheDir, "nc_music_temp").list()!!.isEmpty())

        // The panel's bar only moves forward for each item (audio, then video), then -2 ends it.
        val primeiro = panel.progress.take(panel.progress.indexOfFirst { it.first == -2 } + 1)
        assertEquals(0 to "Preparando…", primeiro.first())
        // With the final -2 dropped, the values must already be in non-decreasing order: 0, 10,
        // 55, 100 passes, while 0, 55, 40 fails.
        assertEquals(primeiro.map { it.first }.dropLast(1).sorted(), primeiro.map { it.first }.dropLast(1))
        // The last two broadcasts of the first item, 100 and then -2, share one message that names
        // the saved file with its .opus extension.
        assertEquals(listOf(100, -2).map { it to "Download concluído: ${noite.second}.opus" }, primeiro.takeLast(2))
        // Everything after the first item belongs to the video. Its final -2 is dropped before the
        // same ordering check.
        val segundo = panel.progress.drop(primeiro.size).map { it.first }.dropLast(1)
        assertEquals(segundo.sorted(), segundo)
        assertEquals(-2 to "Download concluído: ${forro.second}.mp4", panel.progress.last())
        // One clear for the whole batch, not one per item.
        assertEquals(1, panel.clears)
        // The notification outlives the service and now holds the summary.
        val fim = notification(host)!!
        assertEquals("Downloads concluídos", fim.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("2 itens baixados com sucesso", fim.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
    }

    /**
     * Skips the first of two queued audios. In a second batch it fires the notification's second
     * action and checks that nothing is saved and that the notification is gone.
     */
    @Test
    fun skipDropsTheCurrentItemAndCancelAllDropsTheQueue() {
        val host = host()
        val panel = Panel(host.app)
        download(host, noite, "audio")
        download(host, forro, "audio")
        // Sent right after both items are queued, so it reaches the first item while it is under
        // way. Only the second item's mp3 is saved.
        send(host, "ACTION_PULAR_ATUAL")
        waitBatchEnd(host)
        assertEquals(listOf("${forro.second}.mp3"), saved(music("NC Music/downloads")))
        // No error value at all, and no end value for the skipped title: a skipped item is
        // reported neither as done nor as failed.
        assertFalse(panel.progress.any { it.first == -1 || it.second.contains(noite.second) && it.first == -2 })
        // The summary counts only the finished item, in the singular form.
        assertEquals("1 item baixado com sucesso", notification(host)!!.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())

        // "Cancelar tudo" in the download notification: the service stops at once; the item under
        // way ends without a file or a summary.
        music("NC Music/downloads").listFiles()!!.forEach { it.delete() }
        // Only the progress list is emptied here; the clears counter carries over from the first
        // batch.
        panel.progress.clear()
        download(host, noite, "audio")
        download(host, forro, "audio")
        // Only a settle here, not waitBatchEnd, so the batch is still running when its
        // notification is read.
        host.settle()
        val andamento = notification(host)!!
        // Only the item counter's start is checked; the total is left out.
        assertTrue(andamento.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Baixando (1 de "))
        assertEquals(listOf("Pular", "Cancelar tudo"), andamento.actions.map { it.title.toString() })
        // Fires the second action, which the line above showed to be "Cancelar tudo".
        andamento.actions[1].actionIntent.send()
        host.settle()
        // The service is already gone after a plain settle, with no polling.
        assertNull(host.service(DownloadService::class.java))
        // The first batch left the counter at 1, so 3 means two more clears came after the cancel.
        assertTrue(host.waitFor { panel.clears == 3 })
        // Extra time, so that a late file or broadcast from the dropped item would show up in the
        // checks below.
        host.settle(800)
        assertEquals(emptyList<String>(), saved(music("NC Music/downloads")))
        assertFalse(panel.progress.any { it.first == -1 || it.first == -2 })
        // Unlike a finished batch, a cancel leaves no notification behind.
        assertNull(notification(host))
    }

    /**
     * A URL the site does not serve fails. The test checks the retry messages, the error
     * broadcast, that the next item still downloads, and a summary naming the failed title.
     */
    @Test
    fun aFailedItemIsRetriedThenNamedInTheEndOfBatchNotification() {
        val host = host()
        val panel = Panel(host.app)
        download(host, "https://www.youtube.com/watch?v=removido0001" to "Vídeo Removido", "audio")
        download(host, noite, "audio")
        waitBatchEnd(host)

        // Exactly two retry messages before the failing item is given up.
        assertEquals(2, panel.progress.count { it.second == "Tentando novamente…" })
        assertTrue(panel.progress.contains(-1 to "Erro ao baixar: Vídeo Removido"))
        assertEquals(listOf("${noite.second}.mp3"), saved(music("NC Music/downloads")))
        val fim = notification(host)!!
        assertEquals("Downloads concluídos com erros", fim.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Big text lines, in order: the success count, the failure count, then one bullet line per
        // failed title.
        assertEquals("1 item baixado com sucesso\n1 item não pôde ser baixado:\n• Vídeo Removido",
            fim.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
    }
}
