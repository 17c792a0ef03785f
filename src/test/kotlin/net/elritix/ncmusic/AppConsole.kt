/*
 * Drives the app from standard input: each line is one command, which goes either to an AppHost
 * (screens, taps, network, answers from other apps) or to the server objects (StandIns, AppServer,
 * StandInServers). The servers and the site start before the splash screen is launched, and the
 * help text and the first screen are printed before the first prompt. Any command that throws is
 * reported, and the loop goes on. The `later` command moves two clocks: the JVM's wall clock,
 * through a file, and Robolectric's SystemClock.
 */
package net.elritix.ncmusic

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.speech.RecognizerIntent
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import standin.AppServer
import standin.StandInServers

/**
 * The start console (not a test: surefire skips the name). tools/start runs it: the app starts at
 * LogoSplashActivity with the stand-in servers up, and each line read from standard input is
 * one command; the screen is printed after each.
 */
@RunWith(RobolectricTestRunner::class)
class AppConsole {
    @Test
    fun run() {
        StandIns.startServers()
        StandIns.startSite()
        StandIns.startAppServer()
        val host = AppHost()
        host.launch(LogoSplashActivity::class.java)
        println(HELP)
        println(host.screen())
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            // When standard input ends, readLine gives null and the loop stops, which ends run();
            // the line is trimmed, so a line of spaces counts as empty.
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            // The limit of 3 keeps the text with its spaces: "type query red hot" gives words
            // ["type", "query", "red hot"]. A missing words[1] throws IndexOutOfBoundsException,
            // which is reported below.
            val words = line.split(Regex("\\s+"), limit = 3)
            // This is everything after the first space, so "click Play all" gives "Play all". A
            // one-word command gives "".
            val arg = line.substringAfter(' ', "").trim()
            try {
                // An unknown command prints HELP, and `continue` skips printing the screen again.
                when (words[0]) {
                    "show" -> {}
                    "click" -> host.click(arg)
                    "longclick" -> host.longClick(arg)
                    "type" -> host.type(words[1], words.getOrElse(2) { "" })
                    "search" -> host.imeAction(arg)
                    "pick" -> host.pick(words[1], words[2].toInt())
                    "longpick" -> host.longPick(words[1], words[2].toInt())
                    "menu" -> host.menu(arg)
                    "choose" -> host.choose(arg)
                    "back" -> host.back()
                    "wait" -> host.settle(arg.toLongOrNull() ?: 1000L)
                    "network" -> {
                        // Only "off" turns the network off. "slow", "on" and an empty argument all
                        // count as on.
                        val on = arg != "off"
                        // host.network fires the registered network callbacks, so it is called
                        // only when the state really changes.
                        if (host.online != on) host.network(on)
                        // This runs on every network command, so "network on" after "network slow"
                        // turns slow media off again.
                        StandIns.siteSlow(arg == "slow")
                        host.settle()
                    }
                    "answer" -> host.answer(Activity.RESULT_OK, answer(words[1], words.getOrElse(2) { "" }))
                    "grant", "deny" -> host.answerPermission(words[0] == "grant")
                    "share" -> host.fromOtherApp(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, arg))
                    "open" -> {
                        // The machine's file is copied into the device's shared Download folder.
                        // The Uri of that copy is opened with the MIME type the content resolver
                        // gives for it.
                        val uri = SharedStorage.document(SharedStorage.put(File(arg), "Download"))
                        host.fromOtherApp(Intent(Intent.ACTION_VIEW).setDataAndType(uri, host.app.contentResolver.getType(uri))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                    }
                    "tap" -> host.tap(arg)
                    "later" -> later(host, arg.toLong())
                    "downloads" -> host.runDownloads()
                    "server" -> { server(words[1], words.getOrElse(2) { "" }); host.settle(500) }
                    "device" -> Settings.Secure.putString(host.app.contentResolver, Settings.Secure.ANDROID_ID, arg)
                    "approve" -> println(if (StandInServers.approveDevice(arg)) "(device approved)" else "(nothing pending)")
                    "confirmreset" -> println(if (StandInServers.confirmReset(arg)) "(new password set)" else "(nothing pending)")
                    "restart" -> host.restart()
                    "quit", "exit" -> return
                    else -> { println(HELP); continue }
                }
            } catch (e: Throwable) {
                // The screen is still printed after an error, because that print is outside the
                // try.
                println("! ${e.javaClass.simpleName}: ${e.message}")
            }
            // With no activity on the host's stack, the note says which commands can bring the app
            // back.
            println(if (host.top == null) "(the app is closed: restart, share or open starts it)\n" + host.screen() else host.screen())
        }
    }

    /**
     * What another app hands back: spoken text for voice input; for the pickers, a file or folder of
     * this machine put into the device's shared storage, as a document or document-tree Uri.
     */
    private fun answer(kind: String, value: String): Intent = when (kind) {
        "voice" -> Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(value))
        "folder" -> Intent().setData(SharedStorage.tree(SharedStorage.put(File(value), "Music"))).addFlags(GRANTED)
        else -> Intent().setData(SharedStorage.document(SharedStorage.put(File(value), "Download"))).addFlags(GRANTED)
    }

    // tools/start runs the JVM under libfaketime: the offset written to this file moves the device's clock.
    private var hoursLater = 0L

    /** [hours] of device time pass at once: the clock that the app reads, then its timers. */
    private fun later(host: AppHost, hours: Long) {
        // This property exists only when tools/start sets it; without it the command fails and the
        // console reports the error.
        val clock = System.getProperty("ncmusic.clock.file") ?: error("the device clock moves only under tools/start")
        // The target is computed before the file changes: for 2 hours it is now + 7_200_000 ms.
        val expected = System.currentTimeMillis() + hours * 3_600_000
        // The file holds the total offset since start, not a step: `later 2` then `later 3` writes
        // "+5h".
        hoursLater += hours
        File(clock).writeText("+${hoursLater}h\n")
        // The deadline is 5 s, measured with System.nanoTime.
        val end = System.nanoTime() + 5_000_000_000
        // The loop waits until the wall clock comes within a minute of the target.
        while (System.currentTimeMillis() < expected - 60_000) {
            check(System.nanoTime() < end) { "the clock did not move (is libfaketime loaded?)" }
            Thread.sleep(100)
        }
        // Robolectric's SystemClock does not follow the wall clock, so it is moved by the same
        // hours. The settle after it runs the timers that became due.
        ShadowSystemClock.advanceBy(Duration.ofHours(hours))
        host.settle(1000)
    }

    private fun server(what: String, value: String) {
        // The device id is read on each call, so after `device <id>` the notices and events go to
        // that id.
        val device = Settings.Secure.getString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID)
        when (what) {
            "up", "down" -> AppServer.setUp(what == "up")
            "message" -> AppServer.setMessage(value)
            "news" -> AppServer.setNews(value)
            "notice" -> AppServer.notice(device, value)
            "event" -> AppServer.accountEvent(device, value.substringBefore(' '), value.substringAfter(' ', "").ifEmpty { null })
            "version" -> value.split(' ', limit = 3).let { AppServer.setVersion(it[0].toInt(), it[1], it.getOrElse(2) { "" }) }
            else -> println(HELP)
        }
    }

    companion object {
        /**
         * The persistable flag lets the app keep access to a picked file or folder with
         * takePersistableUriPermission.
         */
        private const val GRANTED = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION

        const val HELP = """Commands: show | click <id or text> | longclick <id or text> | type <id> <text> |
  search <id> (the keyboard's search key) | pick <list id> <row> | longpick <list id> <row> |
  menu <item title> | choose <dialog list item> | back | wait <ms> |
  network on|off|slow (slow: the sites send media at 2 KB/s) |
  answer voice <text> | answer file|folder <path of this machine> (the newest voice input or picker
  answers; a file or folder goes into the device's shared storage) | grant | deny (the newest
  permission request) | tap <notification button> | later <hours> (device time passes at once) |
  share <text> | open <path> (another app shares text or opens a media file with the app) |
  downloads (the system's download manager fetches what was asked) |
  server up|down | server message|news|notice <text> | server event <type> [data] |
  server version <code> <name> [notes] | device <android id> (another phone) |
  approve <email> / confirmreset <email> (the mailed links) | restart (start the app again) | quit"""
    }
}
