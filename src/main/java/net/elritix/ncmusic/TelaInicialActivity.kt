/*
 * Decides the app's entry route before any UI is shown. With a saved email and password, it stores
 * any shared URI, forwards the credentials to LoginActivity as auto_login extras and finishes.
 * Otherwise it passes the stored liberado_ate value to a TimedTaskRunner on a single background
 * thread. setupButtons wires three buttons to NavigationClickListener with codes 0 to 2, and the
 * executor is shut down in onDestroy.
 */
package net.elritix.ncmusic

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.Executors
import unnamed.MultiCallback
import unnamed.NavigationClickListener
import unnamed.PermissionRequestContract
import unnamed.TimedTaskRunner

class TelaInicialActivity : AppCompatActivity() {

    // Chaves SharedPreferences — devem ser idênticas às usadas em LoginActivity
    val loginPrefsName    = "nc_music_login"
    /**
     * A separate file from the login preferences; it holds the access time and the pending URI.
     */
    val gatePrefsName     = "nc_music_gate"
    val emailKey          = "email_salvo"
    val passwordKey       = "senha_salva"
    val accessUntilKey    = "liberado_ate"
    val pendingUriKey     = "pending_external_uri"
    val mainHandler       = Handler(Looper.getMainLooper())
    val executor          = Executors.newSingleThreadExecutor()

    /**
     * Registered as a field initializer, which meets the rule that activity result launchers be
     * registered before the activity is started.
     */
    val resultLauncher = registerForActivityResult(
            PermissionRequestContract(3),
            MultiCallback(1, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // PRIMEIRA COISA: verifica credenciais antes de qualquer UI
        // Se houver credenciais salvas, vai direto para LoginActivity
        val loginPrefs = getSharedPreferences(loginPrefsName, 0)
        val savedEmail    = loginPrefs.getString(emailKey, null)
        val savedPassword = loginPrefs.getString(passwordKey, null)

        if (!savedEmail.isNullOrBlank() && !savedPassword.isNullOrBlank()) {
            // A link or file shared into the app waits under pendingUriKey until the main screen opens.
            val pendente = NcMusicActivity.sharedUri(intent)
            if (pendente != null) getSharedPreferences(gatePrefsName, 0).edit().putString(pendingUriKey, pendente.toString()).apply()
            // This local intent shadows the activity's own, which is why the shared URI is read
            // before this line.
            val intent = Intent(this, LoginActivity::class.java).apply {
                putExtra("auto_login", true)
                putExtra("email",  savedEmail)
                putExtra("senha",  savedPassword)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            startActivity(intent)
            // Returning here skips the access check, so no background task starts on this path.
            finish()
            return
        }

        // Sem credenciais: verifica o acesso em segundo plano
        val prefs = getSharedPreferences(gatePrefsName, 0)
        // Stays 0 when nothing has been stored yet.
        val accessUntil = prefs.getLong(accessUntilKey, 0L)

        executor.execute(
                TimedTaskRunner(this, accessUntil, 1)
        )
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The buttons are looked up in the current content view, so a layout holding these ids must be
     * set before this runs.
     */
    fun setupButtons() {
        findViewById<Button>(R.id.btnCriarConta).setOnClickListener(NavigationClickListener(this, 0))

        findViewById<Button>(R.id.btnFazerLogin).setOnClickListener(NavigationClickListener(this, 1))

        findViewById<Button>(R.id.btnUsarGratis).setOnClickListener(NavigationClickListener(this, 2))
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    @Deprecated("Intencional: o botão de voltar fecha o app inteiro")
    override fun onBackPressed() {
        finishAffinity()
    }
}
