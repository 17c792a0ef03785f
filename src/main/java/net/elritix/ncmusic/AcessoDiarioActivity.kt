/*
 * Gates app use behind a count of rewarded ads watched, kept in SharedPreferences so progress
 * survives restarts. onCreate reads the saved count: when it already reaches the maximum, it
 * stores an access deadline and closes the screen; otherwise it starts the ads SDK and hands ad
 * showing to a click listener. atualizarUI turns the count, the loading flag, the loaded ad and
 * the failure count into one of four button states. Outside classes that receive this activity
 * read and write the private state through the delegated properties, and drive loading through
 * loadAd and refreshUi, which touch views and so belong on the main thread.
 */
package net.elritix.ncmusic

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.util.concurrent.Executors
import unnamed.AcessoDiarioAdLoadCallback
import unnamed.AdInitListener
import unnamed.RewardAdClickListener

class AcessoDiarioActivity : AppCompatActivity() {

    // ── SharedPreferences ───────────────────────────────────────────────────
    val prefsNome         = "nc_music_gate"
    /**
     * Holds epoch milliseconds until which access is granted. Written by ResultCallback(0) after the
     * last ad, and on the completed-on-open path.
     */
    val prefKeyLiberado   = "liberado_ate"
    /**
     * Stores the number of ads watched so far; onCreate reads it and resets it to 0 once access is
     * granted.
     */
    val prefKeyProgresso  = "gate_ads_progresso"
    /**
     * Equals 86,400,000 ms; on completion, liberado_ate is set to the current time plus this
     * value.
     */
    val cooldownMs        = 24L * 60 * 60 * 1000L   // 24 horas
    /**
     * Ads needed for a pass; the completion checks and the counter texts all use it, so changing
     * it also changes the texts.
     */
    private val maxAssistir       = 6
    private val timeoutTimeoutMs  = 5_000L
    /**
     * Equals 60,000 ms, exposed read-only as retryDelayMillis.
     */
    private val retryIntervalMs   = 60_000L
    /**
     * Checked only in atualizarUI's waiting branch; the ready branch hides the notice, and the
     * loading branch leaves it as it was.
     */
    private val maxTentativasFalha = 3    // a partir de 3 falhas, mostra aviso de indisponibilidade

    // ── Ads ─────────────────────────────────────────────────────────────────
    private val adUnitId    = "ca-app-pub-0000000000000000/0000000000"
    /**
     * The ad that is loaded, or null while none is ready; a non-null ad with adCarregando false is
     * what enables the watch button.
     */
    var rewardedAd  : RewardedAd? = null
    private var adAssistido = false
    private var adCarregando = false
    /**
     * Failure count; once it reaches maxTentativasFalha or more, the waiting state shows the
     * unavailability notice.
     */
    private var tentativasFalha = 0

    // ── Handler / Executor ─────────────────────────────────────────────────
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Single background thread, used only for the 800 ms pause on the already-complete path; it is
     * shut down in onDestroy.
     */
    private val executor    = Executors.newSingleThreadExecutor()

    // ── Views ───────────────────────────────────────────────────────────────
    private lateinit var txtContador     : TextView
    private lateinit var btnAssistir     : Button
    private lateinit var btnVoltar       : Button
    private lateinit var progressBar     : ProgressBar
    lateinit var txtStatus       : TextView

    // ── Estado ──────────────────────────────────────────────────────────────
    private var assistidos      = 0
    private var usuarioGanou    = false

    // ── Nomes lidos pelas classes do gate em unnamed/ ─────────────────────────
    var loading by this::adCarregando
    var failureCount by this::tentativasFalha
    var watchedCount by this::assistidos
    var rewardEarned by this::usuarioGanou
    /**
     * Read-only views of private constants, computed on each read.
     */
    val maxWatches get() = maxAssistir
    val retryDelayMillis get() = retryIntervalMs
    /**
     * Equals 600,000 ms, ten times the retry interval, stored once as a plain value.
     */
    val maxRetryDelayMillis = 10 * retryIntervalMs
    /** True while the next ad is preloaded during a showing, so its dismissal loads no other. */
    var adDismissed = false

    // ────────────────────────────────────────────────────────────────────────
    // CICLO DE VIDA
    // ────────────────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acesso_diario)

        // Views must be bound before any atualizarUI call, because reading a lateinit field before
        // it is set throws; both branches below call atualizarUI.
        txtContador    = findViewById(R.id.txtGateContador)
        btnAssistir    = findViewById(R.id.btnAssistirAnuncio)
        btnVoltar      = findViewById(R.id.btnVoltarAnuncio)
        progressBar    = findViewById(R.id.progressGate)
        txtStatus      = findViewById(R.id.txtGateStatus)

        // Carrega progresso salvo
        val prefs     = getSharedPreferences(prefsNome, Context.MODE_PRIVATE)
        // A missing key reads as 0, so a first launch starts with no ads counted.
        val salvo     = prefs.getInt(prefKeyProgresso, 0)

        // For example, a saved 6 with maxAssistir 6 takes this branch, while a saved 5 falls
        // through to the ad flow.
        if (salvo >= maxAssistir) {
            // Já completou — libera direto
            assistidos = maxAssistir
            // With assistidos at the maximum, this shows the completion text, disables the button
            // and hides the progress bar.
            atualizarUI()

            // The 800 ms pause runs on the executor so the UI thread stays free to draw the
            // completion state; the prefs write and finish are then posted back to the main
            // thread.
            executor.execute {
                Thread.sleep(800)

                mainHandler.post {
                    // Resets progress to 0 and sets the deadline in a single apply, so the next
                    // gate starts from zero; at time T, the deadline becomes T + 86,400,000.
                    prefs.edit()
                        .putInt(prefKeyProgresso, 0)
                        .putLong(prefKeyLiberado,
                            System.currentTimeMillis() + cooldownMs)
                        .apply()

                    finish()
                }
            }
            // Returning here skips ads initialization and both button listeners, so this path
            // never loads an ad.
            return
        }

        // A negative saved value becomes 0; values at or above the maximum were already handled
        // above.
        assistidos = salvo.coerceAtLeast(0)

        // Inicializa MobileAds e pré-carrega o anúncio
        MobileAds.initialize(this, AdInitListener(this))

        // ── Botão Assistir ────────────────────────────────────────────────
        btnAssistir.setOnClickListener {
            rewardedAd?.let { ad ->
                adAssistido = true
                ad.show(this) {
                    assistidos++
                    rewardedAd = null
                    tentativasFalha = 0

                    getSharedPreferences(prefsNome, Context.MODE_PRIVATE)
                        .edit()
                        .putInt(prefKeyProgresso, assistidos)
                        .apply()

                    atualizarUI()

                    if (assistidos >= maxAssistir) {
                        usuarioGanou = true
                        carregarAnuncio()  // continua carregando para não parar
                    } else {
                        carregarAnuncio()
                    }
                }
            }
        }
        // RewardAdClickListener's flow (AdFullScreenCallback, ResultCallback) replaces the inline listener
        // above: it also stores the pass and returns RESULT_OK after the last ad.
        btnAssistir.setOnClickListener(RewardAdClickListener(this, 0))

        // ── Botão Voltar ──────────────────────────────────────────────────
        btnVoltar.setOnClickListener {
            // Goes through the dispatcher, so any registered back callbacks run before the
            // activity closes.
            onBackPressedDispatcher.onBackPressed()
        }

        // Draws the first state before any ad is ready; with no ad, it takes the loading or
        // waiting branch depending on adCarregando.
        atualizarUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets an already queued pause task finish but accepts no new tasks.
        executor.shutdown()
    }

    // ────────────────────────────────────────────────────────────────────────
    // MÁQUINA DE ESTADOS — atualiza UI conforme o ciclo
    // ────────────────────────────────────────────────────────────────────────

    private fun atualizarUI() {
        // Always positive in every branch that shows it; for example, 2 watched of 6 gives 4.
        val restantes = maxAssistir - assistidos

        // Plurals are chosen per count: 1 watched gives "✔ 1 assistido — faltam 5", and 5 watched
        // gives "✔ 5 assistidos — falta 1".
        txtContador.text = when {
            assistidos == 0 ->
                "Assista $maxAssistir anúncios para\nusar o app por 24 horas"
            assistidos < maxAssistir ->
                "✔ $assistidos assistido${if (assistidos > 1) "s" else ""} — falta${if (restantes > 1) "m" else ""} $restantes"
            else ->
                "✔ Tudo certo! Abrindo o app…"
        }

        when {
            // Branch order sets the priority: completion beats a running load, a running load
            // beats a ready ad, and the last branch covers no ad and no load.
            assistidos >= maxAssistir -> {
                // Ciclo completo
                btnAssistir.isEnabled = false
                btnAssistir.text      = "Liberado!"
                progressBar.visibility = View.GONE
            }

            adCarregando -> {
                // Aguardando carregar / recarregar em background
                btnAssistir.isEnabled = false
                btnAssistir.text      = "Carregando anúncio…"
                progressBar.visibility = View.VISIBLE
            }

            rewardedAd != null -> {
                // Pronto para mostrar
                btnAssistir.isEnabled = true
                // For example, 5 remaining gives "(5 restantes)" and 1 gives "(1 restante)".
                btnAssistir.text      = "▶  Assistir anúncio ($restantes restante${if (restantes > 1) "s" else ""})"
                progressBar.visibility = View.GONE
                txtStatus.visibility   = View.GONE
            }

            else -> {
                // Falhou — aguarda retry (o loop já acionou carregarAnuncio)
                btnAssistir.isEnabled = false
                btnAssistir.text      = "Aguardando anúncio…"
                progressBar.visibility = View.VISIBLE

                // With a threshold of 3, the notice appears from the third failure on and stays
                // until another branch hides it.
                if (tentativasFalha >= maxTentativasFalha) {
                    txtStatus.text = "Nenhum anúncio disponível no momento. " +
                            "Tentando novamente automaticamente…"
                    txtStatus.visibility = View.VISIBLE
                } else {
                    txtStatus.visibility = View.GONE
                }
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // CARREGAMENTO DE ANÚNCIO — NUNCA bloqueia a UI
    // ────────────────────────────────────────────────────────────────────────

    private fun carregarAnuncio() {
        adCarregando = true
        atualizarUI()

        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(this, adUnitId, adRequest,
            object : RewardedAdLoadCallback() {

                override fun onAdLoaded(ad: RewardedAd) {
                    // Garante que o callback roda na main thread
                    mainHandler.post {
                        rewardedAd    = ad
                        adCarregando  = false
                        tentativasFalha = 0
                        atualizarUI()
                    }

                    ad.fullScreenContentCallback =
                        object : FullScreenContentCallback() {

                            override fun onAdDismissedFullScreenContent() {
                                mainHandler.post {
                                    if (adAssistido && !usuarioGanou) {
                                        carregarAnuncio()
                                    }
                                    adAssistido = false
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(
                                error: AdError) {
                                mainHandler.post {
                                    adCarregando  = false
                                    adAssistido   = false
                                    rewardedAd    = null
                                    tentativasFalha++
                                    carregarAnuncio()
                                }
                            }
                        }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Garante UI update na main thread
                    mainHandler.post {
                        adCarregando    = false
                        rewardedAd      = null
                        tentativasFalha++
                        atualizarUI()
                    }
                    // Agenda retry automático sem bloquear
                    mainHandler.postDelayed({
                        carregarAnuncio()
                    }, retryIntervalMs)
                }
            })
    }

    /**
     * Public entry to the private atualizarUI, for outside classes that change state through the
     * delegated properties.
     */
    fun refreshUi() = atualizarUI()

    /**
     * Marks loading and redraws before the request, so the button stays disabled and the progress
     * bar visible until the callback changes the state.
     */
    fun loadAd() {
        adCarregando = true
        atualizarUI()
        // The result goes to AcessoDiarioAdLoadCallback, which is given this activity.
        RewardedAd.load(this, adUnitId, AdRequest.Builder().build(), AcessoDiarioAdLoadCallback(this))
    }

    // ────────────────────────────────────────────────────────────────────────
    // ENCERRAMENTO
    // ────────────────────────────────────────────────────────────────────────

    override fun onBackPressed() {
        // Saída limpa
        finish()
    }
}
