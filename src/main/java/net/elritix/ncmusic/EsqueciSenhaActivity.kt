/*
 * Password reset screen. onCreate binds the form views, wires the back button and a checkbox that
 * shows or masks both new-password fields together, and gives the reset button a
 * PasswordResetClickListener built with this activity. The views and the two helpers are public,
 * so code holding the activity can read the email and passwords, switch the loading state and show
 * an error. Because setLoading hides the status text on every call, an error shown before a
 * setLoading call is cleared by it.
 */
package net.elritix.ncmusic

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import unnamed.PasswordResetClickListener

class EsqueciSenhaActivity : AppCompatActivity() {

    /**
     * Public lateinit views bound in onCreate; reading one before the findViewById calls run
     * throws.
     */
    lateinit var editEmail          : EditText
    lateinit var editNovaSenha      : EditText
    lateinit var editConfirmarNova  : EditText
    lateinit var checkMostrar       : CheckBox
    lateinit var btnRedefinir       : Button
    lateinit var btnVoltar          : Button
    lateinit var progressBar        : ProgressBar
    lateinit var txtStatus          : TextView

    /**
     * Handler on the main looper; runnables posted to it run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_esqueci_senha)

        editEmail         = findViewById(R.id.editEmailEsqueci)
        editNovaSenha     = findViewById(R.id.editNovaSenha)
        editConfirmarNova = findViewById(R.id.editConfirmarNovaSenha)
        checkMostrar      = findViewById(R.id.checkMostrarSenhasEsqueci)
        btnRedefinir      = findViewById(R.id.btnRedefinirSenha)
        btnVoltar         = findViewById(R.id.btnVoltarEsqueci)
        progressBar       = findViewById(R.id.progressEsqueci)
        txtStatus         = findViewById(R.id.txtStatusEsqueci)

        // ── Botão voltar ──────────────────────────────────────────────────────
        btnVoltar.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // ── Mostrar / ocultar senhas ──────────────────────────────────────────
        checkMostrar.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Gives accessibility services the string resource as both the text and the
                // description, in place of what the checkbox would report by itself.
                info.text = getString(R.string.mostrar_senhas)
                info.contentDescription = getString(R.string.mostrar_senhas)
            }
        }
        checkMostrar.setOnCheckedChangeListener { _, checked ->
            val tipo = if (checked)
                InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            else
                InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            editNovaSenha.inputType     = tipo
            editConfirmarNova.inputType = tipo
            // Puts the cursor back at the end of each field after the input type change.
            editNovaSenha.setSelection(editNovaSenha.text.length)
            editConfirmarNova.setSelection(editConfirmarNova.text.length)
        }

        // ── Redefinir senha ───────────────────────────────────────────────────
        btnRedefinir.setOnClickListener(PasswordResetClickListener(this, 0))
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    fun mostrarErro(msg: String) {
        txtStatus.text = msg
        // The literal is outside the Int range, so Kotlin reads it as a Long; toInt() keeps its 32
        // bits as the color value.
        txtStatus.setTextColor(0xFFFF6B6B.toInt())
        txtStatus.visibility = View.VISIBLE
    }

    fun setLoading(loading: Boolean) {
        progressBar.visibility         = if (loading) View.VISIBLE else View.GONE
        // Buttons and the checkbox are disabled while loading, so a reset can't start twice; the
        // text fields stay editable.
        btnRedefinir.isEnabled         = !loading
        btnVoltar.isEnabled            = !loading
        checkMostrar.isEnabled         = !loading
        // Hidden on both true and false, which clears any earlier error.
        txtStatus.visibility           = View.GONE
    }
}
