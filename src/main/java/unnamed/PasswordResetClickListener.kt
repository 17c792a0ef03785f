/*
 * Handles the password reset screen's buttons: action 0 validates the form and starts the reset on
 * a new thread, and any other action closes the screen. Checks run in order and stop at the first
 * failure, showing its message through mostrarErro. The reset task receives the normalized email,
 * the new password and the device's Android ID.
 */
package unnamed

import android.provider.Settings
import android.util.Patterns
import android.view.View
import java.util.Locale
import net.elritix.ncmusic.EsqueciSenhaActivity

/**
 * Click listener for the password reset screen.
 */
class PasswordResetClickListener(
    @JvmField val activity: EsqueciSenhaActivity,
    @JvmField val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Ação 0: Realizar reset de senha
                val email = activity.editEmail.text.toString().trim().lowercase(Locale.ROOT)
                // The email above is trimmed and lower-cased with Locale.ROOT, so casing doesn't
                // depend on the device language. The passwords are used exactly as typed, spaces
                // included.
                val novaSenha = activity.editNovaSenha.text.toString()
                val confSenha = activity.editConfirmarNova.text.toString()

                // 2) validação básica de email
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.mostrarErro("Digite um email válido.")
                    return
                }

                // 3) validação da nova senha: 6–64 chars
                if (novaSenha.length < 6 || novaSenha.length > 64) {
                    activity.mostrarErro("A senha deve ter entre 6 e 64 caracteres.")
                    return
                }

                // 4) validação de complexidade (letras, números e ao menos 1 caractere especial)
                if (!novaSenha.matches(Regex("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[\\W_])[A-Za-z\\d\\W_]{6,}$"))) {
                    // The pattern needs at least one ASCII letter, one digit and one character
                    // that is neither (underscore counts); for example abc123 fails while abc12!
                    // passes.
                    activity.mostrarErro("A nova senha deve conter letras, números e ao menos um caractere especial.")
                    // Only the two password fields are cleared, here and on a mismatch; email and
                    // length errors leave the input in place.
                    activity.editNovaSenha.text.clear()
                    activity.editConfirmarNova.text.clear()
                    activity.editNovaSenha.requestFocus()
                    return
                }

                // 5) validação de confirmação
                if (novaSenha != confSenha) {
                    activity.mostrarErro("As senhas não coincidem. Por favor, digite novamente.")
                    activity.editNovaSenha.text.clear()
                    activity.editConfirmarNova.text.clear()
                    activity.editNovaSenha.requestFocus()
                    return
                }

                // 6) obtém DeviceID
                val deviceId = Settings.Secure.getString(
                    activity.contentResolver,
                    Settings.Secure.ANDROID_ID
                ) ?: ""

                // 7) executa a redefinição em background
                activity.setLoading(true)
                // The reset runs off the UI thread, and setLoading(true) just above puts the
                // screen into its loading state first.
                Thread(
                    PasswordResetTask(
                        2,
                        activity,
                        email,
                        novaSenha,
                        deviceId
                    )
                ).start()
            }
            else -> {
                // Fecha a Activity
                activity.finish()
            }
        }
    }
}
