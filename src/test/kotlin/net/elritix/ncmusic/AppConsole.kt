package net.elritix.ncmusic

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    companion object {
        const val HELP = """Commands: show | click <id or text> | longclick <id or text> | type <id> <text> |
  search <id> (the keyboard's search key) | pick <list id> <row> | longpick <list id> <row> |
  menu <item title> | choose <dialog list item> | back | wait <ms> | network on|off | quit"""
    }
}
