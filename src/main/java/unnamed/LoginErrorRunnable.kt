package unnamed

import net.elritix.ncmusic.LoginActivity

class LoginErrorRunnable(
    val activity: LoginActivity,
    val wasSuccessful: Boolean,
    val error: Exception,
) : Runnable {
    override fun run() {
        // Loading is cleared in both branches.
        activity.setLoading(false)

        // When wasSuccessful is true, the no-connection screen is shown instead of the error text.
        if (wasSuccessful) {
            activity.openNoConnectionScreen()
        } else {
            activity.showStatus("Erro inesperado: ${error.message}")
        }
    }
}
