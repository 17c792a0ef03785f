/*
 * Handles taps on the account-creation screen. Action 0 checks the name, email, password and
 * confirmation in that order, and stops with an error message at the first one that fails. If all
 * pass, it reads the device's ANDROID_ID, switches loading on and starts TaskRunnable4 on a new
 * thread with the collected values. Any other action closes the activity.
 */
package unnamed

import android.provider.Settings
import android.view.View
import net.elritix.ncmusic.CriarContaActivity

class CreateAccountClickListener(
    val activity: CriarContaActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The name is trimmed before its length check, so "  A " counts as 1 character and
                // fails the 2–50 range.
                val name = activity.editNome.text.toString().trim()
                // The email is trimmed and lowercased before matching, so the same address typed
                // in a different case yields the same string for the background task.
                val email = activity.editEmail.text.toString().trim().lowercase()
                // The password is not trimmed, so leading or trailing spaces count toward its
                // length and also match the special-character class.
                val password = activity.editSenha.text.toString()
                val confirmPassword = activity.editConfirmarSenha.text.toString()

                // nome 2-50 caracteres
                if (name.length < 2 || name.length > 50) {
                    activity.mostrarErro("O nome deve ter entre 2 e 50 caracteres.")
                    return
                }

                // validar email
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.mostrarErro("Digite um email válido.")
                    return
                }

                // senha 6-64 caracteres
                if (password.length < 6 || password.length > 64) {
                    activity.mostrarErro("A senha deve ter entre 6 e 64 caracteres.")
                    return
                }

                // senha precisa ter letras, números e pelo menos um caractere especial
                val senhaRegex = Regex("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[\\W_])[A-Za-z\\d\\W_]{6,}$")
                if (!senhaRegex.matches(password)) {
                    activity.mostrarErro("A senha deve conter letras, números e ao menos um caractere especial.")
                    return
                }

                // senhas precisam coincidir
                if (password != confirmPassword) {
                    activity.mostrarErro("As senhas não coincidem.")
                    activity.editConfirmarSenha.text.clear()
                    activity.editConfirmarSenha.requestFocus()
                    return
                }

                val androidId = Settings.Secure.getString(
                    activity.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                // Registration stops here if the id is null or blank, so TaskRunnable4 is only
                // started with a non-blank id.
                if (androidId.isNullOrBlank()) {
                    activity.mostrarErro("Erro interno: não foi possível identificar o dispositivo.")
                    return
                }

                // Loading is switched on before the thread starts, and the trailing 0 is passed to
                // TaskRunnable4 unchanged.
                activity.setLoading(true)
                Thread(TaskRunnable4(activity, name, email, password, androidId, 0)).start()
            }
            else -> {
                activity.finish()
            }
        }
    }
}
