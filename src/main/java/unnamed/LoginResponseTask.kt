/*
 * Acts on the server's reply to a login attempt for LoginActivity, after loading is switched off.
 * The HTTP status and the user_data.authorized flag are checked first, and only then does
 * error_code choose among a device-approval prompt, account alerts or a status message.
 * Credentials in the activity's preferences are saved on approval and on a pending device
 * approval, left as they are for an active approval link, and cleared in every other branch. In
 * several branches manualLogin switches between showing a message and calling openHomeScreen.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.elritix.ncmusic.LoginActivity
import net.elritix.ncmusic.NcMusicActivity
import org.json.JSONObject

class LoginResponseTask(
    val activity: LoginActivity,
    val responseCode: Int,
    val responseJson: JSONObject,
    val email: String,
    val password: String,
    val manualLogin: Boolean
) :
    Runnable {
    override fun run() {
        activity.setLoading(false)

        // A missing error_code gives the empty default, which matches none of the named codes, so
        // the reply falls through to the generic error branch at the end.
        val errorCode = responseJson.optString("error_code", "")
        // A missing user_data object or a missing authorized flag both count as not authorized.
        val authorized = responseJson.optJSONObject("user_data")?.optBoolean("authorized", false) ?: false

        // Both HTTP 200 branches come first and together cover every 200 reply, so error_code is
        // only consulted for non-200 responses.
        if (responseCode == HttpURLConnection.HTTP_OK && authorized) {
            // Login aprovado — salva credenciais e abre o app

            activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE)
                .edit()
                .putString(activity.emailKey, email)
                .putString(activity.passwordKey, password)
                .apply()
            // Removes the pending-approval flag that the DEVICE_LIMIT_PENDING_APPROVAL branch
            // sets, once the device has been authorized.
            activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE)
                .edit()
                .remove(activity.pendingApprovalKey)
                .apply()
            // CLEAR_TOP with SINGLE_TOP reuses an existing NcMusicActivity in the task and drops
            // any activities above it, and finish() takes the login screen off the back stack.
            val intent = Intent(activity, NcMusicActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivity(intent)
            activity.finish()
        } else if (responseCode == HttpURLConnection.HTTP_OK && !authorized) {
            // A successful request for an account that is not authorized clears the credentials. A
            // manual login gets a short alert, while any other login gets the payment dialog built
            // below.
            activity.clearSavedCredentials()
            if (manualLogin) {
                activity.showAlert(
                    "Assinatura Expirada",
                    "O período da sua assinatura terminou. Faça login para reativar o acesso."
                )
            } else {
                // The dialog's layout is built in code as a vertical LinearLayout: a scrolling
                // message, a row of two copy buttons, then an OK button.
                val dialog = Dialog(activity)
                dialog.setTitle("Pagamento Necessário")
                dialog.setCancelable(true)
                val layout = LinearLayout(activity)
                layout.orientation = LinearLayout.VERTICAL
                layout.setPadding(48, 48, 48, 32)

                val scrollView = ScrollView(activity)
                val msgView = TextView(activity)
                msgView.setText(
                    """
                    Para ativar sua conta, escolha um dos seguintes planos de assinatura:

                      • Mensal: R$ 7,00
                      • Trimestral: R$ 18,00
                      • Semestral: R$ 33,00
                      • Anual: R$ 60,00

                    Use a chave PIX ou PayPal abaixo:
                    contato@suporte.example

                    Após o pagamento, envie o comprovante para o WhatsApp:
                    +55 (00) 00000-0000

                    Ou envie o comprovante por email para:
                    contato@suporte.example

                    Não se esqueça de incluir seu nome de usuário e o email da conta que deseja ativar.

                    Se você já efetuou o pagamento e enviou o comprovante, aguarde a liberação da conta.

                    Você será notificado pelo mesmo canal utilizado para o envio do comprovante — WhatsApp ou email.

                    A liberação pode levar até 24 horas, mas geralmente é rápida.
                    """.trimIndent()
                )
                msgView.textSize = 14f
                msgView.setTextColor(-0x222223)
                msgView.setPadding(0, 0, 0, 24)
                scrollView.addView(msgView)
                // A height of 0 with weight 1 under MATCH_PARENT width lets the scroll view take
                // whatever vertical space is left after the button rows, so a long message scrolls
                // rather than pushing the buttons out.
                layout.addView(scrollView, LinearLayout.LayoutParams(-1, 0, 1f))

                // Botões de cópia
                val copyButtonsLayout = LinearLayout(activity)
                copyButtonsLayout.orientation = LinearLayout.HORIZONTAL
                copyButtonsLayout.setPadding(0, 16, 0, 16)
                val pixButton = Button(activity)
                pixButton.text = "Copiar chave PIX / PayPal"
                pixButton.contentDescription = "Botão Copiar chave PIX e PayPal"
                pixButton.setOnClickListener(
                    LoginClickListener(
                        activity,
                        4
                    )
                )
                // Width 0 with weight 1 stretches the PIX button over the space the wrap-content
                // WhatsApp button leaves in the row.
                val pixParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
                pixParams.marginEnd = 8
                copyButtonsLayout.addView(pixButton, pixParams)
                val waButton = Button(activity)
                waButton.text = "Copiar WhatsApp"
                waButton.contentDescription = "Botão Copiar número de WhatsApp"
                waButton.setOnClickListener(
                    LoginClickListener(
                        activity,
                        1
                    )
                )
                copyButtonsLayout.addView(
                    waButton, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                layout.addView(copyButtonsLayout)

                val btnOk = Button(activity)
                btnOk.text = "Entendi"
                btnOk.setOnClickListener(ClickHandler(0, dialog))
                val okParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                okParams.gravity = Gravity.END
                layout.addView(btnOk, okParams)
                dialog.setContentView(layout)
                // The window is sized only after setContentView and only if present, to 92% by 75%
                // of the display. For a 1080 by 2400 pixel screen that is 993 by 1800 after
                // truncation.
                val window = dialog.getWindow()
                if (window != null) {
                    val width = (activity.getResources().getDisplayMetrics().widthPixels * 0.92).toInt()
                    val height = (activity.getResources().getDisplayMetrics().heightPixels * 0.75).toInt()
                    window.setLayout(width, height)
                }
                dialog.show()
            }
        } else if (errorCode == "DEVICE_LIMIT_PENDING_APPROVAL") {
            // Dispositivo novo — email de aprovação foi enviado
            activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE)
                .edit()
                .putString(activity.emailKey, email)
                .putString(activity.passwordKey, password)
                .putBoolean(activity.pendingApprovalKey, true)
                .apply()
            // This branch keeps the entered credentials and sets the pending-approval flag, which
            // the authorized branch later removes.
            activity.showAlert(
                "Autorização necessária",
                "Você já possui um dispositivo Android conectado nesta conta.\n\n" +
                        "Enviamos um e-mail de autorização para o endereço cadastrado. " +
                        "Clique no link do e-mail e volte para este app — o login será feito automaticamente."
            )
        } else if (errorCode == "ACTIVE_APPROVAL_LINK") {
            // Já existe um link de aprovação aguardando clique
            if (!manualLogin) {
                // A manual login with an approval link already outstanding gets no message at all,
                // and the saved credentials are left unchanged.
                activity.showAlert(
                    "Link já enviado",
                    "Já enviamos um e-mail de autorização para o endereço cadastrado. " +
                            "Verifique sua caixa de entrada e clique no link para autorizar este dispositivo."
                )
            }
        } else if (errorCode == "ACCOUNT_SUSPENDED") {
            activity.clearSavedCredentials()
            // A missing date, an unparseable one or one already in the past all leave the fallback
            // text "em breve" in place.
            val suspendedUntilStr = responseJson.optString("suspended_until", "")
            var timeRemaining = "em breve"

            try {
                // Rewrites a trailing Z into an explicit +00:00 offset so the XXX pattern reads it
                // as UTC.
                val cleanDate = suspendedUntilStr.replace("Z", "+00:00")
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
                val suspendDate = sdf.parse(cleanDate)

                if (suspendDate != null) {
                    val diffMs = suspendDate.time - Date().time
                    if (diffMs > 0) {
                        // Hours are not folded into days. For example, diffMs 3,725,000 gives 1
                        // hour, 125,000 ms left for 2 minutes and 5,000 ms for 5 seconds,
                        // producing "1h 2m 5s". Zero hours or minutes are omitted, but seconds are
                        // always shown.
                        val hours = diffMs / (1000 * 60 * 60)
                        val minutes = (diffMs % (1000 * 60 * 60)) / (1000 * 60)
                        val seconds = (diffMs % (1000 * 60)) / 1000

                        val sb = StringBuilder()
                        if (hours > 0) sb.append("$hours").append("h ")
                        if (minutes > 0) sb.append("$minutes").append("m ")
                        sb.append("$seconds").append("s")
                        timeRemaining = sb.toString().trim()
                    }
                }
            } catch (e: Exception) {
                // Silencioso em caso de falha de parse
            }

            activity.showAlert(
                "Conta Suspensa",
                "Detectamos um acesso de um novo dispositivo. Por segurança, sua conta foi suspensa " +
                        "temporariamente. O acesso será restabelecido em $timeRemaining."
            )
        } else if (errorCode == "ACCOUNT_DISABLED") {
            activity.clearSavedCredentials()
            activity.showAlert(
                "Conta Suspensa",
                "Sua conta foi suspensa por violar os termos de uso.\n\n" +
                        "Entre em contato conosco para mais informações:\n\n" +
                        "contato@suporte.example"
            )
        } else if (errorCode == "EMAIL_NOT_CONFIRMED") {
            activity.clearSavedCredentials()
            activity.showAlert(
                "Email não confirmado",
                "Seu email ainda não foi confirmado. Verifique sua caixa de entrada e confirme o endereço de email para prosseguir com o login."
            )
        } else if (errorCode == "ACCOUNT_REMOVED_NOT_CONFIRMED") {
            activity.clearSavedCredentials()
            activity.showAlert(
                "Conta Removida",
                "Sua conta não foi confirmada a tempo e foi removida.\n\nCrie uma nova conta."
            )
        } else if (errorCode == "INCORRECT_PASSWORD") {
            activity.clearSavedCredentials()
            if (!manualLogin) {
                activity.showStatus("Senha incorreta. Tente novamente.")
                // Only the password field is cleared, so the user can retype it without
                // re-entering the email.
                activity.editSenha.getText().clear()
                activity.editSenha.requestFocus()
            } else {
                // On a manual login these error branches return to the home screen instead of
                // showing a status message.
                activity.openHomeScreen()
            }
        } else if (errorCode == "ACCOUNT_NOT_FOUND") {
            activity.clearSavedCredentials()
            if (!manualLogin) {
                activity.showStatus("Conta não encontrada. Verifique seu email.")
            } else {
                activity.openHomeScreen()
            }
        } else {
            // Any other failure, including a non-200 reply with an unrecognized or empty
            // error_code, ends here.
            activity.clearSavedCredentials()
            if (!manualLogin) {
                activity.showStatus("Erro ao fazer login. Tente novamente mais tarde.")
            } else {
                activity.openHomeScreen()
            }
        }
    }
}
