package unnamed

import net.elritix.ncmusic.LoginActivity

class LoginNetworkErrorTask(
    val activity: LoginActivity,
    val retry: Boolean,
    val kind: Int
) :
    Runnable {
    override fun run() {
        activity.setLoading(false)
        if (kind == 0) {
            if (retry) {
                activity.openNoConnectionScreen()
            } else {
                activity.showStatus("Tempo limite de conexão. Verifique sua internet.")
            }
        } else {
            if (retry) {
                activity.openNoConnectionScreen()
            } else {
                activity.showStatus("Sem conexão com a internet.")
            }
        }
    }
}
