package unnamed

import net.elritix.ncmusic.CriarContaActivity

/**
 * kind 0: the sign-up request timed out; any other kind: the host could not be resolved.
 */
class SignUpNetworkErrorTask(val activity: CriarContaActivity, val kind: Int) : Runnable {
    override fun run() {
        activity.setLoading(false)
        if (kind == 0) {
            activity.mostrarErro("Tempo limite de conexão. Verifique sua internet.")
        } else {
            activity.mostrarErro("Sem conexão com a internet.")
        }
    }
}
