package unnamed

import android.os.Process

/**
 * Ends the app's process after "Sair", taking any service still running with it.
 */
class FinishRunnable(val kind: Int) : Runnable {
    override fun run() {
        Process.killProcess(Process.myPid())
    }
}
