/*
 * Shown when there is no connection. While resumed, it posts ConnectionPollRunnable on a
 * main-looper handler and removes it on pause. goToHome stops that polling before replacing the
 * task with TelaInicialActivity, and Back closes every activity of the app.
 */
package net.elritix.ncmusic

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.ClickHandler
import unnamed.ConnectionPollRunnable

class SemConexaoActivity : AppCompatActivity() {

    lateinit var btnTentarNovamente:  Button
    lateinit var messageText:  TextView

    val retryHandler = Handler(Looper.getMainLooper())
    /**
     * A single shared instance, so removeCallbacks cancels exactly the runnable that onResume
     * posted.
     */
    val retryRunnable = ConnectionPollRunnable(17, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sem_conexao)

        btnTentarNovamente = findViewById(R.id.btnTentarNovamente)
        messageText = findViewById(R.id.tvMensagem)
        btnTentarNovamente.setOnClickListener(ClickHandler(4, this))
    }

    /**
     * Returns true only when an active network exists and declares internet capability; either
     * lookup returning null gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun goToHome() {
        // Cancelling first keeps a queued poll from running after this activity finishes.
        retryHandler.removeCallbacks(retryRunnable)
        startActivity(
            Intent(this, TelaInicialActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        )
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Inicia a verificação de conectividade
        retryHandler.post(retryRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Se a tela sair de foco, para de verificar
        retryHandler.removeCallbacks(retryRunnable)
    }

    @Deprecated("Intencional: o botão de voltar fecha o app inteiro")
    override fun onBackPressed() {
        finishAffinity()
    }
}
