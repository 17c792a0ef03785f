/*
 * Drives the account screens under Robolectric against StandInServers, whose accounts map is
 * emptied before each test so that no email starts out registered. Requests answer off the main
 * thread, so checks either poll with waitFor, which idles the main looper between short sleeps, or
 * wait for a new dialog with dialogAfter. Between UI steps a test changes server state directly
 * (paid flag, pendingPassword, device approval, reset confirmation). Results are read back from
 * views, dialogs, toasts, the clipboard, started intents and the nc_music_login preferences.
 */
package net.elritix.ncmusic

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServers

/** Sign-in jobs against the stand-in sign-in server: log in, auto-login, sign up, reset, show passwords. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The file where the login screens keep email_salvo, senha_salva and pending_device_approval,
     * which the tests read after each flow.
     */
    private val loginPrefs get() = context.getSharedPreferences("nc_music_login", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // The servers start before any activity is built. Clearing accounts stops one test's
        // registration from making the same email taken in the next, and every test begins as
        // device aparelho-a.
        StandIns.startServers()
        StandInServers.accounts.clear()
        device("aparelho-a")
    }

    /**
     * Sets the ANDROID_ID that Settings.Secure returns to the code under test, so one account can
     * be made to log in from a second device.
     */
    private fun device(id: String) = Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)

    /** Runs the main looper until the background request has answered. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Up to 500 rounds with a 20 ms sleep each, so about ten seconds plus idling time, before
        // the test fails with the given label.
        repeat(500) {
            // Idling first runs what the background threads posted to the main looper, so done()
            // sees its effect.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
    /**
     * performClick returns true only when a click listener ran, so tapping a view that has no
     * listener fails the test here.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id)!!.performClick())
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE
    /**
     * The wait ends as soon as the status view is visible, and a status left visible by an earlier
     * step passes it at once; the text comparison is what tells one step's result from the last.
     */
    private fun Activity.statusShown(id: Int, text: String) {
        waitFor("status $text") { shown(id) }
        assertEquals(text, text(id))
    }

    private fun dialogAfter(old: Dialog?): AlertDialog {
        // Passing the previous dialog makes this wait for the next one instead of matching a
        // dialog already seen; the cast on the following line fails if the new dialog is not an
        // AlertDialog.
        waitFor("dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== old && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
    private val AlertDialog.title get() = findViewById<TextView>(R.id.alertTitle)!!.text.toString()
    private val AlertDialog.message get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Idling after the tap lets work posted by the positive button's handler run before the next
     * check.
     */
    private fun AlertDialog.confirm() {
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Dialog.button(text: String): Button {
        // Depth-first search of the view tree for the first Button whose text equals text; if
        // there is none, the !! below fails. It is used for the payment dialog, which is read
        // through ShadowDialog rather than as an AlertDialog.
        fun find(v: View): Button? = if (v is Button && v.text == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(window!!.decorView)!!
    }

    /**
     * Fills the sign-up form with valid values, sends it and confirms the success dialog,
     * returning the activity that sent it.
     */
    private fun register(email: String): CriarContaActivity {
        val a = Robolectric.buildActivity(CriarContaActivity::class.java).setup().get()
        a.type(R.id.editNome, "Ana Souza")
        a.type(R.id.editEmailCadastro, email)
        a.type(R.id.editSenhaCadastro, "Senha#123")
        a.type(R.id.editConfirmarSenha, "Senha#123")
        // Recording the latest dialog first makes dialogAfter skip a dialog that an earlier
        // register call left behind.
        val old = ShadowDialog.getLatestDialog()
        a.click(R.id.btnCriarConta)
        val dialog = dialogAfter(old)
        assertEquals("Conta criada!", dialog.title)
        dialog.confirm()
        return a
    }

    /**
     * Only taps Entrar, so callers wait for the outcome themselves. The controller is returned so
     * that a test can pause and resume the activity.
     */
    private fun login(email: String, password: String): ActivityController<LoginActivity> {
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        c.get().type(R.id.editEmailLogin, email)
        c.get().type(R.id.editSenhaLogin, password)
        c.get().click(R.id.btnEntrar)
        return c
    }

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so a second call for the same
     * start returns false.
     */
    private fun startedMainScreen(a: Activity): Boolean =
        shadowOf(a).nextStartedActivity?.component?.className == NcMusicActivity::class.java.name

    @Test
    fun createAccount() {
        val a = register("ana@exemplo.com")
        // Confirming the success dialog finishes the sign-up screen.
        assertTrue(a.isFinishing)
        assertTrue(StandInServers.accounts.containsKey("ana@exemplo.com"))
    }

    /**
     * Each submit shows the first failing rule only: empty name, then a password with no special
     * character, then a mismatched confirmation, then an email already taken.
     */
    @Test
    fun createAccountRejectsBadFormsAndTakenEmail() {
        register("ana@exemplo.com")
        val a = Robolectric.buildActivity(CriarContaActivity::class.java).setup().get()
        a.click(R.id.btnCriarConta)
        a.statusShown(R.id.txtStatusCadastro, "O nome deve ter entre 2 e 50 caracteres.")
        a.type(R.id.editNome, "Bia")
        a.type(R.id.editEmailCadastro, "ana@exemplo.com")
        a.type(R.id.editSenhaCadastro, "senha123")
        a.click(R.id.btnCriarConta)
        a.statusShown(R.id.txtStatusCadastro, "A senha deve conter letras, números e ao menos um caractere especial.")
        a.type(R.id.editSenhaCadastro, "Senha#123")
        a.type(R.id.editConfirmarSenha, "Senha#124")
        a.click(R.id.btnCriarConta)
        a.statusShown(R.id.txtStatusCadastro, "As senhas não coincidem.")
        // A mismatch empties the confirmation field.
        assertEquals("", a.text(R.id.editConfirmarSenha))
        a.type(R.id.editConfirmarSenha, "Senha#123")
        a.click(R.id.btnCriarConta)
        // Only this last submit passes every form rule, so the refusal comes from the email the
        // first register call created.
        a.statusShown(R.id.txtStatusCadastro, "Este email já está cadastrado. Use a opção 'Fazer login'.")
        assertFalse(a.isFinishing)
    }

    /**
     * An unpaid account gets the payment dialog and nothing is saved. Once paid is set, a second
     * tap on the same screen logs in and saves both credentials.
     */
    @Test
    fun loginOfUnpaidAccountShowsPaymentThenPaidAccountOpensMainScreen() {
        register("ana@exemplo.com")
        val a = login("ana@exemplo.com", "Senha#123").get()
        waitFor("payment dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val payment = ShadowDialog.getLatestDialog()
        assertEquals("Pagamento Necessário", shadowOf(payment).title.toString())
        // Copying puts the payment key on the clipboard and confirms it with a toast, both checked
        // below.
        payment.button("Copiar chave PIX / PayPal").performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("pix@payments.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Chave PIX ou PayPal copiada!", ShadowToast.getTextOfLatestToast())
        payment.button("Entendi").performClick()
        assertFalse(payment.isShowing)
        // No credentials are saved before a login succeeds.
        assertNull(loginPrefs.getString("email_salvo", null))

        StandInServers.accounts["ana@exemplo.com"]!!.paid = true
        // The form still holds both values, so one more tap is enough.
        a.click(R.id.btnEntrar)
        waitFor("main screen") { a.isFinishing }
        assertTrue(startedMainScreen(a))
        assertEquals("ana@exemplo.com", loginPrefs.getString("email_salvo", null))
        assertEquals("Senha#123", loginPrefs.getString("senha_salva", null))
    }

    @Test
    fun loginShowsWhatIsWrong() {
        register("ana@exemplo.com")
        val a = login("", "Senha#123").get()
        a.statusShown(R.id.txtStatusLogin, "Digite um email válido.")
        a.type(R.id.editEmailLogin, "ana@exemplo.com")
        a.type(R.id.editSenhaLogin, "123")
        a.click(R.id.btnEntrar)
        a.statusShown(R.id.txtStatusLogin, "Senha muito curta.")
        a.type(R.id.editSenhaLogin, "Errada#1")
        a.click(R.id.btnEntrar)
        a.statusShown(R.id.txtStatusLogin, "Senha incorreta. Tente novamente.")
        // A wrong password empties the password field.
        assertEquals("", a.text(R.id.editSenhaLogin))
        a.type(R.id.editEmailLogin, "bia@exemplo.com")
        a.type(R.id.editSenhaLogin, "Senha#123")
        a.click(R.id.btnEntrar)
        a.statusShown(R.id.txtStatusLogin, "Conta não encontrada. Verifique seu email.")
        assertFalse(a.isFinishing)
    }

    @Test
    fun newDeviceWaitsForApprovalThenLogsInOnReturn() {
        register("ana@exemplo.com")
        StandInServers.accounts["ana@exemplo.com"]!!.paid = true
        // A different ANDROID_ID makes the already paid account log in from a second device.
        device("aparelho-b")
        val c = login("ana@exemplo.com", "Senha#123")
        val a = c.get()
        var dialog = dialogAfter(null)
        assertEquals("Autorização necessária", dialog.title)
        assertTrue(dialog.message.startsWith("Você já possui um dispositivo Android conectado nesta conta."))
        // The pending approval is remembered in preferences, which the return to the screen relies
        // on.
        assertTrue(loginPrefs.getBoolean("pending_device_approval", false))
        dialog.confirm()

        // Tapping again while approval is pending brings a different dialog.
        a.click(R.id.btnEntrar)
        dialog = dialogAfter(dialog)
        assertEquals("Link já enviado", dialog.title)

        // Approval happens while the screen is paused; resume must retry the login without a tap.
        c.pause()
        assertTrue(StandInServers.approveDevice("ana@exemplo.com"))
        // Holding the account keeps the server's answer back: the retry on return locks the form as a tap does.
        synchronized(StandInServers.accounts["ana@exemplo.com"]!!) {
            c.resume()
            assertFalse(a.findViewById<View>(R.id.btnEntrar)!!.isEnabled)
        }
        waitFor("main screen") { a.isFinishing }
        assertTrue(startedMainScreen(a))
        // A successful login removes the pending flag.
        assertFalse(loginPrefs.contains("pending_device_approval"))
    }

    @Test
    fun savedCredentialsLogInAutomatically() {
        register("ana@exemplo.com")
        StandInServers.accounts["ana@exemplo.com"]!!.paid = true
        loginPrefs.edit().putString("email_salvo", "ana@exemplo.com").putString("senha_salva", "Senha#123").apply()
        // With saved credentials the home screen starts LoginActivity itself, and that intent
        // builds the login screen, which logs in without a tap.
        val home = Robolectric.buildActivity(TelaInicialActivity::class.java).setup().get()
        val auto = shadowOf(home).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, auto.component!!.className)
        val a = Robolectric.buildActivity(LoginActivity::class.java, auto).setup().get()
        assertEquals("ana@exemplo.com", a.text(R.id.editEmailLogin))
        waitFor("main screen") { a.isFinishing }
        assertTrue(startedMainScreen(a))

        // A saved password that no longer works sends the user back home with the saved data erased.
        loginPrefs.edit().putString("senha_salva", "Antiga#1").apply()
        // putExtra changes auto itself and returns it, so this screen is built with the old
        // password in the senha extra.
        val b = Robolectric.buildActivity(LoginActivity::class.java, auto.putExtra("senha", "Antiga#1")).setup().get()
        waitFor("home screen") { b.isFinishing }
        assertEquals(TelaInicialActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
        assertFalse(loginPrefs.contains("email_salvo"))
    }

    @Test
    fun resetPasswordTakesEffectAfterTheMailedLink() {
        register("ana@exemplo.com")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The reset screen is built from the intent the login screen started, as in the app.
        login.click(R.id.btnEsqueciSenha)
        val open = shadowOf(login).nextStartedActivity
        assertEquals(EsqueciSenhaActivity::class.java.name, open.component!!.className)
        val a = Robolectric.buildActivity(EsqueciSenhaActivity::class.java, open).setup().get()
        a.type(R.id.editEmailEsqueci, "ana@exemplo.com")
        a.type(R.id.editNovaSenha, "Nova#456")
        a.type(R.id.editConfirmarNovaSenha, "Nova#456")
        a.click(R.id.btnRedefinirSenha)
        val dialog = dialogAfter(null)
        assertEquals("Link de Redefinição Enviado", dialog.title)
        dialog.confirm()
        // Confirming the sent-link dialog closes the reset screen.
        assertTrue(a.isFinishing)

        // confirmReset runs before the login with the new password, and paid is set so that login
        // ends on the main screen instead of the payment dialog.
        assertTrue(StandInServers.confirmReset("ana@exemplo.com"))
        StandInServers.accounts["ana@exemplo.com"]!!.paid = true
        val b = login("ana@exemplo.com", "Nova#456").get()
        waitFor("main screen") { b.isFinishing }
        assertTrue(startedMainScreen(b))
    }

    @Test
    fun resetPasswordShowsWhatIsWrong() {
        register("ana@exemplo.com")
        val a = Robolectric.buildActivity(EsqueciSenhaActivity::class.java).setup().get()
        a.type(R.id.editEmailEsqueci, "ana@exemplo.com")
        a.type(R.id.editNovaSenha, "Nova#456")
        a.type(R.id.editConfirmarNovaSenha, "Nova#457")
        a.click(R.id.btnRedefinirSenha)
        a.statusShown(R.id.txtStatusEsqueci, "As senhas não coincidem. Por favor, digite novamente.")
        // On a mismatch this form empties the new password field.
        assertEquals("", a.text(R.id.editNovaSenha))

        a.type(R.id.editEmailEsqueci, "bia@exemplo.com")
        a.type(R.id.editNovaSenha, "Nova#456")
        a.type(R.id.editConfirmarNovaSenha, "Nova#456")
        a.click(R.id.btnRedefinirSenha)
        // An unregistered email gets a generic error, and the confirmation field is emptied.
        a.statusShown(R.id.txtStatusEsqueci, "Ocorreu um erro desconhecido. Tente novamente mais tarde.")
        assertEquals("", a.text(R.id.editConfirmarNovaSenha))

        // A pendingPassword already on the account makes the server report that a reset link is
        // active.
        StandInServers.accounts["ana@exemplo.com"]!!.pendingPassword = "Outra#789"
        a.type(R.id.editEmailEsqueci, "ana@exemplo.com")
        a.type(R.id.editNovaSenha, "Nova#456")
        a.type(R.id.editConfirmarNovaSenha, "Nova#456")
        a.click(R.id.btnRedefinirSenha)
        a.statusShown(R.id.txtStatusEsqueci,
            "Já existe um link de redefinição de senha ativo para este email.\n\nVerifique sua caixa de entrada.")
        assertFalse(a.isFinishing)
    }

    @Test
    fun showPasswordsOnAllThreeForms() {
        // Whole input types are compared, so an extra flag on either value fails the test.
        val visible = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        val hidden = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val forms = listOf(
            Robolectric.buildActivity(LoginActivity::class.java).setup().get() to
                listOf(R.id.checkMostrarSenhaLogin, R.id.editSenhaLogin),
            Robolectric.buildActivity(CriarContaActivity::class.java).setup().get() to
                listOf(R.id.checkMostrarSenhaCadastro, R.id.editSenhaCadastro, R.id.editConfirmarSenha),
            Robolectric.buildActivity(EsqueciSenhaActivity::class.java).setup().get() to
                listOf(R.id.checkMostrarSenhasEsqueci, R.id.editNovaSenha, R.id.editConfirmarNovaSenha),
        )
        // In each pair the first id is the checkbox and the rest are the password fields it
        // controls.
        for ((a, ids) in forms) {
            val check = a.findViewById<CheckBox>(ids[0])!!
            // Each form's checkbox must describe itself with the show-passwords string.
            assertEquals("Mostrar senhas", check.createAccessibilityNodeInfo().contentDescription)
            val fields = ids.drop(1).map { a.findViewById<EditText>(it)!! }
            fields.forEach { it.setText("Senha#123") }
            check.performClick()
            // 9 is the length of Senha#123, so showing the text also leaves the cursor at its end.
            fields.forEach { assertEquals(visible, it.inputType); assertEquals(9, it.selectionEnd) }
            // A second click hides every field again.
            check.performClick()
            fields.forEach { assertEquals(hidden, it.inputType) }
        }
    }
}
