/*
 * Signs the user in with email and password. Each login runs on a new thread through LoginTask,
 * which gets this activity, the credentials, the device's ANDROID_ID and a remember flag. A login
 * starts at once from auto_login extras in the launching intent, or on a later resume when the
 * nc_music_login preferences hold the pending approval flag and both saved credentials. The screen
 * and navigation helpers are public, so code holding this activity can drive the UI.
 */
package net.elritix.ncmusic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import unnamed.LoginClickListener
import unnamed.LoginTask
import unnamed.PasswordCheckedListener
import unnamed.ShowPasswordAccessibilityDelegate

class LoginActivity : AppCompatActivity() {

    lateinit var editEmail:         EditText
    lateinit var editSenha:         EditText
    lateinit var checkMostrarSenha: CheckBox
    lateinit var btnEntrar:         Button
    lateinit var btnEsqueciSenha:   Button
    lateinit var btnVoltar:         Button
    lateinit var progressBar:       ProgressBar
    lateinit var txtStatus:         TextView

    /**
     * This file name and the two credential keys must match the ones TelaInicialActivity reads,
     * since it forwards saved credentials here for auto-login.
     */
    val prefsName        = "nc_music_login"
    val emailKey         = "email_salvo"
    val passwordKey      = "senha_salva"
    /**
     * When this flag is true, every resume after the first retries the login with the saved email
     * and password.
     */
    val pendingApprovalKey = "pending_device_approval"
    /**
     * Bound to the main looper, so work posted here runs on the UI thread, unlike the thread
     * startLogin creates.
     */
    val mainHandler      = Handler(Looper.getMainLooper())
    /**
     * onResume also runs right after onCreate; this flag skips that first call so the
     * pending-approval check does not start a second login alongside the auto_login one.
     */
    var firstResume      = true

    companion object {
        private const val PREFS_MODE = Context.MODE_PRIVATE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        editEmail           = findViewById(R.id.editEmailLogin)
        editSenha           = findViewById(R.id.editSenhaLogin)
        checkMostrarSenha   = findViewById(R.id.checkMostrarSenhaLogin)
        btnEntrar           = findViewById(R.id.btnEntrar)
        btnEsqueciSenha     = findViewById(R.id.btnEsqueciSenha)
        btnVoltar           = findViewById(R.id.btnVoltarLogin)
        progressBar         = findViewById(R.id.progressLogin)
        txtStatus           = findViewById(R.id.txtStatusLogin)

        btnEntrar.setOnClickListener(LoginClickListener(this, 0))

        btnVoltar.setOnClickListener(LoginClickListener(this, 2))

        btnEsqueciSenha.setOnClickListener(LoginClickListener(this, 3))

        // --- Ver/Esconder Senha com Acessibilidade ---
        checkMostrarSenha.accessibilityDelegate = ShowPasswordAccessibilityDelegate(3)
        checkMostrarSenha.setOnCheckedChangeListener(PasswordCheckedListener(this, 3))

        // Missing email or senha extras become empty strings, and the login still starts with
        // them.
        if (intent.getBooleanExtra("auto_login", false)) {
            val autoEmail    = intent.getStringExtra("email") ?: ""
            val autoPassword = intent.getStringExtra("senha") ?: ""
            editEmail.setText(autoEmail)
            editSenha.setText(autoPassword)
            setLoading(true)
            startLogin(autoEmail, autoPassword, rememberCredentials = true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) { firstResume = false; return }

        val prefs = getSharedPreferences(prefsName, PREFS_MODE)
        val pendingApproval = prefs.getBoolean(pendingApprovalKey, false)

        if (pendingApproval) {
            val savedEmail    = prefs.getString(emailKey, "") ?: ""
            val savedPassword = prefs.getString(passwordKey, "") ?: ""
            if (savedEmail.isNotBlank() && savedPassword.isNotBlank()) {
                setLoading(true)
                startLogin(savedEmail, savedPassword, rememberCredentials = true)
            }
        }
    }

    fun startLogin(email: String, password: String, rememberCredentials: Boolean) {
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // Each call starts a fresh thread and does not check for one already running, so callers
        // disable the buttons with setLoading(true) first.
        Thread(LoginTask(this, email, password, deviceId, rememberCredentials)).start()
    }

    fun openNoConnectionScreen() {
        startActivity(
            Intent(this, SemConexaoActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the next screen
                // cannot return here.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        )
        finish()
    }

    fun openHomeScreen() {
        startActivity(
            Intent(this, TelaInicialActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        )
        finish()
    }

    fun clearSavedCredentials() {
        // clear() removes every key in the file, including the pending approval flag, not just the
        // two credentials.
        getSharedPreferences(prefsName, PREFS_MODE).edit().clear().apply()
    }

    fun showAlert(title: String, msg: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton("OK", null)
            .show()
    }

    fun showStatus(message: String) {
        txtStatus.text = message
        txtStatus.setTextColor(0xFFFF6B6B.toInt())
        txtStatus.visibility = TextView.VISIBLE
    }

    /**
     * Only the buttons and checkbox are locked; the two text fields stay editable. The status text
     * is hidden in both states, so showStatus must come after setLoading(false) for a message to
     * stay visible.
     */
    fun setLoading(loading: Boolean) {
        progressBar.visibility           = if (loading) ProgressBar.VISIBLE else ProgressBar.GONE
        btnEntrar.isEnabled              = !loading
        btnEsqueciSenha.isEnabled        = !loading
        btnVoltar.isEnabled              = !loading
        checkMostrarSenha.isEnabled      = !loading
        txtStatus.visibility = TextView.GONE
    }
}
