/*
 * Account creation screen. onCreate binds the form views, wires the back button and a checkbox
 * that shows or masks both password fields at once, and gives the create button a
 * CreateAccountClickListener built with this activity. The views and the two helpers are public,
 * so code holding the activity can read the inputs, switch the loading state and show an error.
 * Because setLoading hides the status text every time it runs, an error shown before a setLoading
 * call is cleared by that call.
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

import unnamed.CreateAccountClickListener

class CriarContaActivity : AppCompatActivity() {

    /**
     * Public lateinit views bound in onCreate; reading one before the findViewById calls run
     * throws.
     */
    lateinit var editNome            : EditText
    lateinit var editEmail           : EditText
    lateinit var editSenha           : EditText
    lateinit var editConfirmarSenha  : EditText
    lateinit var checkMostrarSenha   : CheckBox
    lateinit var btnCriar            : Button
    lateinit var btnVoltar           : Button
    lateinit var progressBar         : ProgressBar
    lateinit var txtStatus           : TextView

    /**
     * Handler on the main looper; runnables posted to it run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_criar_conta)

        editNome            = findViewById(R.id.editNome)
        editEmail           = findViewById(R.id.editEmailCadastro)
        editSenha           = findViewById(R.id.editSenhaCadastro)
        editConfirmarSenha  = findViewById(R.id.editConfirmarSenha)
        checkMostrarSenha   = findViewById(R.id.checkMostrarSenhaCadastro)
        btnCriar            = findViewById(R.id.btnCriarConta)
        btnVoltar           = findViewById(R.id.btnVoltarCadastro)
        progressBar         = findViewById(R.id.progressCadastro)
        txtStatus           = findViewById(R.id.txtStatusCadastro)

        // ── Botão voltar ──────────────────────────────────────────────────────
        btnVoltar.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // ── Mostrar / ocultar senhas ──────────────────────────────────────────
        checkMostrarSenha.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Gives accessibility services the string resource as both the text and the
                // description, in place of what the checkbox would report by itself.
                info.text = getString(R.string.mostrar_senhas)
                info.contentDescription = getString(R.string.mostrar_senhas)
            }
        }
        checkMostrarSenha.setOnCheckedChangeListener { _, checked ->
            val tipo = if (checked)
                InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            else
                InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            editSenha.inputType          = tipo
            editConfirmarSenha.inputType = tipo
            // Puts the cursor back at the end of each field after the input type change.
            editSenha.setSelection(editSenha.text.length)
            editConfirmarSenha.setSelection(editConfirmarSenha.text.length)
        }

        // ── Criar conta ───────────────────────────────────────────────────────
        btnCriar.setOnClickListener(CreateAccountClickListener(this, 0))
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
        progressBar.visibility      = if (loading) View.VISIBLE else View.GONE
        // Buttons and the checkbox are disabled while loading, so the create action can't start
        // twice; the text fields stay editable.
        btnCriar.isEnabled          = !loading
        btnVoltar.isEnabled         = !loading
        checkMostrarSenha.isEnabled = !loading
        // The status line is hidden on both true and false, which clears any earlier error.
        txtStatus.visibility        = View.GONE
    }
}
