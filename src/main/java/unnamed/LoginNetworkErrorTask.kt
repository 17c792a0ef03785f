/*
 * Reports a failed login request on LoginActivity after loading is switched off. With keepLoggedIn
 * it opens the no-connection screen whatever the kind; otherwise kind 0 shows a timeout message
 * and any other kind shows a no-internet message.
 */
package unnamed

import net.elritix.ncmusic.LoginActivity

class LoginNetworkErrorTask(
    val activity: LoginActivity,
    val keepLoggedIn: Boolean,
    val kind: Int
) :
    Runnable {
    override fun run() {
        activity.setLoading(false)
        if (kind == 0) {
            if (keepLoggedIn) {
                activity.openNoConnectionScreen()
            } else {
                activity.showStatus("Tempo limite de conexão. Verifique sua internet.")
            }
        } else {
            if (keepLoggedIn) {
                activity.openNoConnectionScreen()
            } else {
                activity.showStatus("Sem conexão com a internet.")
            }
        }
    }
}
