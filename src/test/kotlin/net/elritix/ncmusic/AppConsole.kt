package net.elritix.ncmusic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.speech.RecognizerIntent
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val words = line.split(Regex("\\s+"), limit = 3)
            val arg = line.substringAfter(' ', "").trim()
            try {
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
                    "network" -> { host.network(arg == "on"); host.settle() }
                    "answer" -> host.answer(Activity.RESULT_OK, answer(words[1], words.getOrElse(2) { "" }))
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
                println("! ${e.javaClass.simpleName}: ${e.message}")
            }
            if (host.top == null) { println("(the app has closed)"); return }
            println(host.screen())
        }
    }

    /** What another app hands back: spoken text for voice input, a file for the pickers. */
    private fun answer(kind: String, value: String): Intent = when (kind) {
        "voice" -> Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(value))
        else -> Intent().setData(Uri.fromFile(File(value)))
    }

    private fun server(what: String, value: String) {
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
        const val HELP = """Commands: show | click <id or text> | longclick <id or text> | type <id> <text> |
  search <id> (the keyboard's search key) | pick <list id> <row> | longpick <list id> <row> |
  menu <item title> | choose <dialog list item> | back | wait <ms> | network on|off |
  answer voice <text> | answer file <path> (the newest voice input or picker answers) |
  downloads (the system's download manager fetches what was asked) |
  server up|down | server message|news|notice <text> | server event <type> [data] |
  server version <code> <name> [notes] | device <android id> (another phone) |
  approve <email> / confirmreset <email> (the mailed links) | restart (start the app again) | quit"""
    }
}
