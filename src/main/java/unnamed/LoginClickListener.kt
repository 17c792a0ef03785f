/*
 * Handles clicks on the login screen, one listener per button, where the action code fixed at
 * construction picks the effect: validate and start login, copy a contact number or payment key to
 * the clipboard, close the screen, or open password recovery.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Patterns
import android.view.View
import android.widget.Toast

import net.elritix.ncmusic.EsqueciSenhaActivity
import net.elritix.ncmusic.LoginActivity

class LoginClickListener(
    val activity: LoginActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val email = activity.editEmail.text.toString().trim().lowercase()
                // The password is not trimmed, so spaces count toward the six-character minimum.
                val password = activity.editSenha.text.toString()

                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.showStatus("Digite um email válido.")
                } else if (password.length < 6) {
                    activity.showStatus("Senha muito curta.")
                } else {
                    // Loading is shown only after both checks pass; a failed check just shows a
                    // status message and leaves the form usable.
                    activity.setLoading(true)
                    activity.startLogin(email, password, false)
                }
            }
            1 -> {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("NC Music", "+55 (11) 90000-0000"))
                Toast.makeText(activity, "Número de WhatsApp copiado!", Toast.LENGTH_SHORT).show()
            }
            2 -> {
                activity.finish()
            }
            3 -> {
                activity.startActivity(Intent(activity, EsqueciSenhaActivity::class.java))
            }
            else -> {
                // Any action code outside 0 to 3 lands here.
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("NC Music", "pix@payments.example"))
                Toast.makeText(activity, "Chave PIX ou PayPal copiada!", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
