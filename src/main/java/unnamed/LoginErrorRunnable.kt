package unnamed

import net.elritix.ncmusic.LoginActivity

class LoginErrorRunnable(
    val activity: LoginActivity,
    val keepLoggedIn: Boolean,
    val error: Exception,
) : Runnable {
    override fun run() {
        // Loading is cleared in both branches.
        activity.setLoading(false)

        // When keepLoggedIn is true, the no-connection screen is shown instead of the error text.
        if (keepLoggedIn) {
            activity.openNoConnectionScreen()
        } else {
            activity.showStatus("Erro inesperado: ${error.message}")
        }
    }
}
