/*
 * Runs the main screen: it binds to MediaPlaybackService, searches the chosen site through the
 * Python player, shows result and local-media lists, keeps favourites and drives the playback and
 * download controls. onCreate must look up every view before the listeners, receivers and service
 * binding that touch them are set up. Search runs on a background thread and posts its rows back
 * through mainHandler into searchResults, which the adapter reads. Rows are plain text or JSON
 * behind the CARD or LOCAL prefix, and parseCardJson turns them into CardMeta. Broadcasts from the
 * playback and download services update the player area and the download panel, and checkGate
 * pauses playback for users without a saved login once their free pass runs out.
 */
package net.elritix.ncmusic

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chaquo.python.PyObject
import java.io.File
import org.json.JSONObject
import unnamed.ActivityResultHandler
import unnamed.BackPressHandler
import unnamed.ContentType
import unnamed.DialogClickHandler
import unnamed.MainScreenDialogClickListener
import unnamed.DownloadActionListener
import unnamed.FavoriteCategoryInfo
import unnamed.FavoriteStore
import unnamed.GateRestoreState
import unnamed.MediaLoadTask
import unnamed.MediaTaskRunnable
import unnamed.NetworkChangeCallback
import unnamed.PendingFileLoader
import unnamed.PlaybackServiceConnection
import unnamed.PlayerControlClick
import unnamed.ResumePlaybackTask
import unnamed.SafeClickListener
import unnamed.SearchActionListener
import unnamed.ServerStatusUpdate
import unnamed.SettingsFragment
import unnamed.SiteConfig

/**
 * Main screen: search on the selected site, result lists, local media, favourites and the player
 * controls of MediaPlaybackService. The classes under unnamed/ act on the members below.
 */
class NcMusicActivity : AppCompatActivity(), Player.Listener {

    // ── Views ───────────────────────────────────────────────────────────────
    lateinit var editPesquisa: EditText
    lateinit var recyclerResultados: RecyclerView
    lateinit var textMediaTitle: TextView
    lateinit var playerView: PlayerView
    /**
     * The three custom buttons are looked up inside playerView's layout, so they may be null, and
     * every use goes through ?. for that reason.
     */
    var btnNextCustom: ImageButton? = null
    var btnPrevCustom: ImageButton? = null
    var btnPlayPauseCustom: ImageButton? = null
    lateinit var btnShuffle: TextView
    lateinit var btnRepeat: TextView
    lateinit var btnAutoPlay: TextView
    lateinit var serverStatusBar: TextView
    lateinit var botoesDownload: LinearLayout
    lateinit var adapter: unnamed.ResultAdapter
    private lateinit var textStatus: TextView
    private lateinit var textVelocidade: TextView
    private lateinit var spinnerTipo: Spinner
    private lateinit var textDownloadStatus: TextView
    private lateinit var progressDownload: ProgressBar

    // ── Threads and launchers ───────────────────────────────────────────────
    val mainHandler = Handler(Looper.getMainLooper())
    // Launches the speech recognizer (PlayerControlClick 1).
    val speechLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        ActivityResultHandler(this, 0).onResult(it)
    }
    /**
     * Picks a single document. Its result goes to ActivityResultHandler with code 1, while the
     * folder tree picker below uses code 2.
     */
    val audioPickerLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
        ActivityResultHandler(this, 1).onResult(it)
    }
    val mediaPickerLauncher = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) {
        ActivityResultHandler(this, 2).onResult(it)
    }
    /**
     * Holds the action of the one permission request in flight, so a later request replaces an
     * earlier one that is still waiting.
     */
    private var permissionAction: (() -> Unit)? = null
    private val mediaPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val action = permissionAction
        permissionAction = null
        // The action is taken out and cleared before it runs, so it runs at most once. Any single
        // granted permission is enough, which matches the check in requestPermissionsThen.
        if (result.values.any { it }) action?.invoke()
        else showStatus("Permissão de acesso às mídias negada.", true)
    }

    // ── Python player and service ───────────────────────────────────────────
    lateinit var player: PyObject
    var mediaService: MediaPlaybackService? = null
    var serviceBound = false
    var exoPlayer: ExoPlayer? = null
    /**
     * A shared link that came in before the service was bound. checkGate also passes it to the
     * gate dialog's button handler.
     */
    var pendingExternalUri: Uri? = null
    var pendingOriginalUri: Uri? = null
    var stopRequested = false
    /**
     * Only setPlaybackSpeed changes this, so ExoPlayer and the speed label stay in step with it.
     */
    var playbackSpeed = 1.0f
        private set
    private var serviceConnection: PlaybackServiceConnection? = null
    /**
     * Registered as the default network callback in onCreate and unregistered in onDestroy.
     */
    private val networkCallback = NetworkChangeCallback(1, this)
    private var serverMessageStore: ServerMessageStore? = null

    // ── Lists ───────────────────────────────────────────────────────────────
    val searchResults = ArrayList<String>()
    // Back stack of earlier lists: (copy of the list, first visible position).
    val listBackStack = ArrayList<Pair<List<String>, Int>>()
    /**
     * Parallel lists of local media; a title and its Uri string share the same index.
     */
    var localUris = ArrayList<String>()
    var localTitles = ArrayList<String>()
    /**
     * The container types mp4, mkv, webm and 3gp are in both sets, so a file with one of those
     * extensions counts as audio and as video.
     */
    val audioExtensions = setOf("mp3", "m4a", "aac", "ogg", "oga", "opus", "flac", "wav", "wma", "amr", "3gp",
        "mp4", "mkv", "webm")
    val videoExtensions = setOf("mp4", "mkv", "webm", "3gp")
    /**
     * Keyed by favourite type. The feminine flag picks the article and the participle ending in
     * favoriteText.
     */
    val categoryLabels = mapOf(
        "video" to FavoriteCategoryInfo("vídeo", "vídeos", false),
        "playlist" to FavoriteCategoryInfo("playlist", "playlists", true),
        "channel" to FavoriteCategoryInfo("canal", "canais", false),
        "radio" to FavoriteCategoryInfo("rádio", "rádios", true),
        "folder" to FavoriteCategoryInfo("pasta", "pastas", true)
    )

    // ── Indices ─────────────────────────────────────────────────────────────
    var localQueueIndex = 0
    /**
     * -1 means no local item is current.
     */
    var currentLocalIndex = -1
    var openedPlaylistIndex = -1
    var savedScrollPosition = 0

    // ── Flags and modes ─────────────────────────────────────────────────────
    var repeatMode = 0
    var loadingPending = false
    var localMode = false
    var streamingMode = true
    var searching = false
    var searchCompleted = false
    var serverOnline = false
    var shuffleEnabled = false
    var autoPlay = false
    var downloadPanelVisible = false
    var mediaErrorHandling = false
    var errorShown = false
    var mediaErrorVisible = false
    var novidadesShown = false
    var unlocked = false
    var gateActive = false
    var loggedIn = false
    var currentStatusText = ""
    /**
     * What was playing when the gate closed. checkGate resumes it once and clears it after the
     * pass is renewed.
     */
    private var gateRestore: GateRestoreState? = null
    private var gateDialog: AlertDialog? = null
    /**
     * A single Runnable instance, so removeCallbacks(gateTimer) can cancel any check still
     * scheduled.
     */
    private val gateTimer = Runnable { checkGate() }
    private var currentSite = ""

    // ── Preference keys ─────────────────────────────────────────────────────
    val gatePrefsName = "nc_music_gate"
    val gateExpiryKey = "liberado_ate"
    val loginRestoreTitleKey = "login_restore_title"
    val loginRestoreIsLocalKey = "login_restore_is_local"

    /**
     * One receiver object serves both registrations: local broadcasts for the three service
     * actions, and a context receiver for connection, progress and clear-UI. That is why onDestroy
     * unregisters it twice.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "net.elritix.ncmusic.MEDIA_ERROR" ->
                    mainHandler.post(MediaTaskRunnable(1, intent.getStringExtra("titulo_com_erro").orEmpty(), this@NcMusicActivity))
                "net.elritix.ncmusic.NOVA_MIDIA" -> {
                    mediaErrorVisible = false
                    showPlayer()
                }
                "net.elritix.ncmusic.PLAYBACK_STOPPED" -> {
                    textMediaTitle.visibility = View.GONE
                    playerView.visibility = View.GONE
                    refreshPlaybackControls()
                }
                "net.elritix.ncmusic.CONNECTION_STATUS" -> {
                    // A missing extra counts as connected, and a lost connection is shown in the
                    // error colour.
                    val conectado = intent.getBooleanExtra("is_connected", true)
                    showStatus(if (conectado) "Conexão restabelecida." else "Sem conexão. Aguardando a rede...", !conectado)
                }
                "net.elritix.ncmusic.ACTION_PROGRESSO" -> {
                    val mensagem = intent.getStringExtra("extra_progresso_mensagem").orEmpty()
                    val posicao = intent.getIntExtra("extra_progresso_posicao", 0)
                    val fila = intent.getIntExtra("extra_progresso_total_fila", 0)
                    // With posicao 2 and fila 5 the text starts with "(2/5) ", while a queue of
                    // one gets no prefix. A blank message falls back to the item's title.
                    textDownloadStatus.text = (if (fila > 1) "($posicao/$fila) " else "") +
                        mensagem.ifBlank { intent.getStringExtra("extra_progresso_titulo").orEmpty() }
                    // Values outside 0..100 are clamped, so -5 shows as 0 and 130 as 100.
                    progressDownload.progress = intent.getIntExtra("extra_progresso_valor", 0).coerceIn(0, 100)
                    downloadPanelVisible = true
                    botoesDownload.visibility = View.VISIBLE
                }
                // Resets everything the progress branch set and hides the panel again.
                DownloadService.ACTION_LIMPAR_UI -> {
                    textDownloadStatus.text = ""
                    progressDownload.progress = 0
                    downloadPanelVisible = false
                    botoesDownload.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A settings dialog restored after a theme change still re-applies the site on its way back.
        (supportFragmentManager.findFragmentByTag("SettingsDialog") as? SettingsFragment)?.onBackNavigation = ServerStatusUpdate(this, 3)
        setContentView(R.layout.activity_nc_music)
        editPesquisa = findViewById(R.id.editPesquisa)
        recyclerResultados = findViewById(R.id.recyclerResultados)
        textMediaTitle = findViewById(R.id.textMediaTitle)
        playerView = findViewById(R.id.playerView)
        btnNextCustom = playerView.findViewById(R.id.btnNextCustom)
        btnPrevCustom = playerView.findViewById(R.id.btnPrevCustom)
        btnPlayPauseCustom = playerView.findViewById(R.id.btnPlayPauseCustom)
        btnShuffle = findViewById(R.id.btnShuffle)
        btnRepeat = findViewById(R.id.btnRepeat)
        btnAutoPlay = findViewById(R.id.btnAutoPlay)
        serverStatusBar = findViewById(R.id.serverStatusBar)
        botoesDownload = findViewById(R.id.botoesDownload)
        textStatus = findViewById(R.id.textStatus)
        textVelocidade = findViewById(R.id.textVelocidade)
        spinnerTipo = findViewById(R.id.spinnerTipoPesquisa)
        textDownloadStatus = findViewById(R.id.textDownloadStatus)
        progressDownload = findViewById(R.id.progressDownload)

        adapter = unnamed.ResultAdapter(this)
        recyclerResultados.layoutManager = LinearLayoutManager(this)
        recyclerResultados.adapter = adapter
        recyclerResultados.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only the finished search list is remembered; Back returns to it from a playlist.
                if (searchCompleted) {
                    // findFirstVisibleItemPosition returns -1 when nothing is shown, and
                    // coerceAtLeast keeps the saved position at 0 in that case.
                    savedScrollPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().coerceAtLeast(0)
                }
            }
        })

        editPesquisa.setOnEditorActionListener(SearchActionListener(this))
        // Each view id is paired with a PlayerControlClick action code. Code 7 is absent here and
        // is used by refreshMusicTreeIfVisible, while 9 to 11 belong to the custom player buttons
        // below.
        val controles = listOf(R.id.btnLimparPesquisa to 0, R.id.btnPesquisaVoz to 1, R.id.btnShuffle to 2,
            R.id.btnRepeat to 3, R.id.btnAutoPlay to 4, R.id.btnVelocidadeMenos to 5, R.id.btnVelocidadeMais to 6,
            R.id.btnMaisOpcoes to 8)
        for ((id, acao) in controles) setOnClick(findViewById<View>(id)) { PlayerControlClick(this, acao).invoke(it) }
        btnPrevCustom?.let { botao -> setOnClick(botao) { PlayerControlClick(this, 9).invoke(it) } }
        btnNextCustom?.let { botao -> setOnClick(botao) { PlayerControlClick(this, 10).invoke(it) } }
        btnPlayPauseCustom?.let { botao -> setOnClick(botao) { PlayerControlClick(this, 11).invoke(it) } }
        // DownloadActionListener codes: 0 skip, 1 cancel all, 2 open downloads, going by the
        // button ids.
        findViewById<View>(R.id.btnPularDownload).setOnClickListener(DownloadActionListener(this, 0))
        findViewById<View>(R.id.btnCancelarDownloads).setOnClickListener(DownloadActionListener(this, 1))
        findViewById<View>(R.id.btnDownloads).setOnClickListener(DownloadActionListener(this, 2))
        // The background colour shows the current autoPlay state, one colour for on and one for
        // off.
        btnAutoPlay.setBackgroundColor(if (autoPlay) -11751600 else -43230)
        // Sets the speed label at start. exoPlayer is usually still null at this point, so only
        // the label changes.
        setPlaybackSpeed(playbackSpeed)
        // currentSite starts empty, so the first call always fills the spinner with the site's
        // options.
        setupSearchMenu()
        onBackPressedDispatcher.addCallback(this, BackPressHandler(this))

        serviceConnection = PlaybackServiceConnection(this)
        // BIND_AUTO_CREATE starts the service if it is not running. The player and mediaService
        // arrive later through PlaybackServiceConnection.
        bindService(Intent(this, MediaPlaybackService::class.java), serviceConnection!!, Context.BIND_AUTO_CREATE)
        getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(networkCallback)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter().apply {
            addAction("net.elritix.ncmusic.MEDIA_ERROR")
            addAction("net.elritix.ncmusic.NOVA_MIDIA")
            addAction("net.elritix.ncmusic.PLAYBACK_STOPPED")
        })
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, receiver, IntentFilter().apply {
            addAction("net.elritix.ncmusic.CONNECTION_STATUS")
            addAction("net.elritix.ncmusic.ACTION_PROGRESSO")
            addAction(DownloadService.ACTION_LIMPAR_UI)
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        initRemoteServices()
        // Only a fresh start handles the launch intent. A recreated activity just reads the
        // session again, so the same link or file is not opened a second time.
        if (savedInstanceState == null) handleIntent(intent) else readSession()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent, and that is the one handleIntent
        // then clears.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The gate is checked again every time the screen comes back to the foreground.
        checkGate()
    }

    override fun onDestroy() {
        // This also drops the gate timer and any posted search results that would touch views
        // after destroy.
        mainHandler.removeCallbacksAndMessages(null)
        exoPlayer?.removeListener(this)
        // unbindService throws when the service is not bound, so failures are swallowed.
        serviceConnection?.let { try { unbindService(it) } catch (_: Exception) {} }
        try { getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(networkCallback) } catch (_: Exception) {}
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        try { unregisterReceiver(receiver) } catch (_: IllegalArgumentException) {}
        // With the screen gone the service keeps the app alive in the background.
        try {
            // Starting the service with this action lets it know the screen is gone.
            startService(Intent(this, MediaPlaybackService::class.java).setAction("net.elritix.ncmusic.ACTION_APP_CLOSED"))
        } catch (_: Exception) {}
        super.onDestroy()
    }

    // Login state, and the title saved when the server ended the session (TaskRunnable2 7).
    private fun readSession() {
        val login = getSharedPreferences("nc_music_login", Context.MODE_PRIVATE)
        // The user counts as logged in only when both the saved email and the saved password are
        // non-blank.
        loggedIn = !login.getString("email_salvo", null).isNullOrBlank() && !login.getString("senha_salva", null).isNullOrBlank()
        stopRequested = false
        val gate = getSharedPreferences(gatePrefsName, Context.MODE_PRIVATE)
        val titulo = gate.getString(loginRestoreTitleKey, null)
        // The saved title is replayed only for a logged-in user. Both keys are removed before the
        // post, so it plays once.
        if (!titulo.isNullOrBlank() && loggedIn) {
            gate.edit().remove(loginRestoreTitleKey).remove(loginRestoreIsLocalKey).apply()
            mainHandler.post(MediaTaskRunnable(0, titulo, this))
        }
    }

    private fun handleIntent(intent: Intent?) {
        readSession()
        // A link or file that reached the home screen before the login is kept there (pending_external_uri).
        val gate = getSharedPreferences(gatePrefsName, Context.MODE_PRIVATE)
        // The stored Uri is read and removed from preferences on every call, whichever source ends
        // up being used.
        val guardado = gate.getString("pending_external_uri", null)?.let { Uri.parse(it) }
        gate.edit().remove("pending_external_uri").apply()
        // A Uri from the intent wins over the stored one. With neither present there is nothing to
        // open.
        val uri = sharedUri(intent) ?: guardado ?: return
        // Clearing the data and the shared text means a later pass over this same intent finds
        // nothing to open.
        intent?.data = null
        intent?.removeExtra(Intent.EXTRA_TEXT)
        when {
            // A file or content Uri is opened after media permission is confirmed. Only
            // ncsharedlink Uris from sharedUri carry a text link.
            uri.scheme != "ncsharedlink" -> requestPermissionsThen(PendingFileLoader(this, uri, uri))
            serviceBound -> handleUrlLink(uri.getQueryParameter("text") ?: "")
            // PlaybackServiceConnection opens it once the Python player is there.
            else -> pendingExternalUri = uri
        }
    }

    // Free-pass users (no saved login) need liberado_ate in the future; when it runs out playback
    // pauses and the gate screens come back.
    private fun checkGate() {
        // Any pending check is cancelled first, so at most one gate timer is ever scheduled.
        mainHandler.removeCallbacks(gateTimer)
        if (loggedIn || isFinishing) return
        val ate = getSharedPreferences(gatePrefsName, Context.MODE_PRIVATE).getLong(gateExpiryKey, 0L)
        val agora = System.currentTimeMillis()
        // With the pass still valid, the next check runs at expiry or after 60 seconds, whichever
        // comes first. For an expiry 90 s away the check runs after 60 s and then again after 30
        // s.
        if (ate > agora) {
            gateRestore?.let {
                gateRestore = null
                mainHandler.post(ResumePlaybackTask(this, it.title, it.position, it.mediaIndex))
            }
            mainHandler.postDelayed(gateTimer, minOf(ate - agora, 60_000L))
            return
        }
        // An open gate dialog means the pause has already happened, and returning here avoids
        // stacking dialogs.
        if (gateDialog?.isShowing == true) return
        val servico = mediaService
        // A snapshot is taken only the first time, only of an active service and only outside
        // local mode.
        if (gateRestore == null && servico != null && servico.active && !localMode) {
            gateRestore = GateRestoreState(servico.queueIndex, exoPlayer?.currentPosition ?: 0L, servico.currentTitle)
        }
        startService(Intent(this, MediaPlaybackService::class.java).setAction("net.elritix.ncmusic.ACTION_GATE_PAUSE"))
        val uri = pendingExternalUri
        gateDialog = AlertDialog.Builder(this)
            .setTitle("Acesso diário encerrado")
            .setMessage("Seu acesso grátis de 24 horas terminou. Assista aos anúncios para liberar mais um dia.")
            .setCancelable(false)
            .setPositiveButton("Continuar", if (uri != null) DialogClickHandler(0, this, uri) else MainScreenDialogClickListener(this, 0))
            .show()
    }

    // ── Player.Listener ─────────────────────────────────────────────────────
    override fun onPlaybackStateChanged(playbackState: Int) {
        // STATE_READY ends the loading state and clears any media error shown.
        if (playbackState == Player.STATE_READY) {
            loadingPending = false
            mediaErrorVisible = false
            showPlayer()
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // While an error is showing, or the service is inactive, only the buttons are refreshed
        // and the title is left alone.
        if (!mediaErrorVisible && mediaService?.active == true) showPlayer() else refreshPlaybackControls()
    }

    // ── Status and lists ────────────────────────────────────────────────────
    fun showStatus(text: String, isError: Boolean) {
        // Kept in a field so the last message can be read again later without going to the view.
        currentStatusText = text
        textStatus.text = text
        // One colour is used for errors and another for normal messages.
        textStatus.setTextColor(if (isError) 0xFFFF8A80.toInt() else 0xFFE0E0E0.toInt())
        textStatus.announceForAccessibility(text)
    }

    fun showServerMessage(message: String, isNew: Boolean) {
        // A new message is recorded as shown before the finishing check, so it is stored even when
        // no dialog can be opened.
        if (isNew) getServerMessageStore().preferences.edit().putString("last_shown_message", message).apply()
        if (isFinishing || isDestroyed) return
        AlertDialog.Builder(this)
            .setTitle("Mensagem do servidor")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    fun updateResultsAccessibility() {
        recyclerResultados.contentDescription = "Lista de resultados: ${searchResults.size} itens"
    }

    /**
     * Returns -1 when no LOCAL row has this path. A row whose JSON fails to parse never matches.
     */
    fun findLocalItemIndex(path: String): Int = searchResults.indexOfFirst {
        it.startsWith(LOCAL) && (try { JSONObject(it.substring(LOCAL.length)).optString("path") } catch (_: Exception) { null }) == path
    }

    fun hideKeyboard() {
        getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(editPesquisa.windowToken, 0)
    }

    fun hideKeyboardAndResetScroll() {
        hideKeyboard()
        editPesquisa.scrollTo(0, 0)
    }

    /**
     * The checks run in a fixed order: empty term, then server offline, then service not ready.
     * Each one stops the search with its own message.
     */
    fun performSearch() {
        val termo = editPesquisa.text.toString().trim()
        if (termo.isEmpty()) {
            showStatus("Digite o que deseja pesquisar.", true)
            return
        }
        if (!serverOnline) {
            showStatus("Servidor offline. Aguarde.", true)
            return
        }
        if (!serviceBound || !::player.isInitialized) {
            showStatus("Aguarde o serviço conectar.", true)
            return
        }
        hideKeyboard()
        editPesquisa.clearFocus()
        // A link pasted into the box is analysed like a shared one.
        if (Regex("https?://").containsMatchIn(termo)) {
            handleUrlLink(termo)
            return
        }
        searching = true
        localMode = false
        searchCompleted = false
        // The spinner position is an index into tiposBusca. A position outside the list searches
        // with "".
        val tipo = tiposBusca.getOrElse(spinnerTipo.selectedItemPosition) { "" }
        showStatus("Pesquisando: $termo", false)
        // The player is copied to a local so the thread uses the instance taken at the start of
        // the search.
        val py = player
        Thread {
            // null marks a failed call, so it can be told apart from a search that found nothing.
            val linhas = try { py.callAttr("buscar", termo, tipo).asList().map { it.toString() } } catch (_: Exception) { null }
            mainHandler.post {
                if (linhas == null) {
                    showStatus("Erro ao pesquisar. Tente novamente.", true)
                    return@post
                }
                // New results replace the list and empty the back stack, so Back cannot go to
                // lists from an earlier search.
                listBackStack.clear()
                searchResults.clear()
                searchResults.addAll(linhas)
                adapter.notifyDataSetChanged()
                recyclerResultados.scrollToPosition(0)
                savedScrollPosition = 0
                searchCompleted = true
                updateResultsAccessibility()
                showStatus(if (linhas.isEmpty()) "Nenhum resultado para \"$termo\"." else "${linhas.size} resultados.", false)
            }
        }.start()
    }

    // ── Local media ─────────────────────────────────────────────────────────
    fun requestPermissionsThen(action: () -> Unit) {
        // From API 33 audio and video need their own permissions. Older versions use storage read.
        val permissoes = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // One granted permission is enough to run the action straight away, without asking.
        if (permissoes.any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            action()
        } else {
            permissionAction = action
            mediaPermissionLauncher.launch(permissoes)
        }
    }

    /**
     * The walk goes down at most maxDepth folder levels. With maxDepth 1 it takes accepted files
     * from dir and from its direct subfolders only. An unreadable folder (listFiles null) adds
     * nothing.
     */
    fun collectMediaFiles(dir: File, out: MutableList<File>, maxDepth: Int) {
        val filhos = dir.listFiles() ?: return
        // Names are sorted case-insensitively so the output order is stable.
        for (file in filhos.sortedBy { it.name.lowercase() }) {
            if (file.isDirectory) {
                if (maxDepth > 0) collectMediaFiles(file, out, maxDepth - 1)
            } else if (unnamed.AudioFileFilter(this).accept(file)) {
                out.add(file)
            }
        }
    }

    fun formatDuration(ms: Long): String {
        // 3725000 ms gives 3725 s, which formats as "1:02:05", while 65000 ms gives "1:05".
        // Leftover milliseconds are dropped.
        val seconds = ms / 1000
        return if (seconds >= 3600) "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60) else "%d:%02d".format(seconds / 60, seconds % 60)
    }

    fun formatVideoCount(count: Int): String = if (count == 1) "1 vídeo" else "$count vídeos"

    fun addFavorite(type: String, key: String, name: String, notify: Boolean) {
        // toggleFavorite is called only when the item is absent, so adding never removes an
        // existing favourite.
        if (!FavoriteStore.isFavorite(this, type, key)) {
            FavoriteStore.toggleFavorite(this, type, key, JSONObject().put("kind", type).put("path", key).put("name", name).toString())
        }
        if (notify) showStatus(favoriteText(type, name, true), false)
    }

    fun removeFavorite(type: String, key: String, name: String) {
        // The status is shown even when the item was not a favourite.
        if (FavoriteStore.isFavorite(this, type, key)) FavoriteStore.toggleFavorite(this, type, key, "")
        showStatus(favoriteText(type, name, false), false)
    }

    private fun favoriteText(type: String, name: String, added: Boolean): String {
        val info = categoryLabels[type]
        val fem = info?.feminine == true
        val acao = if (added) (if (fem) "adicionada aos" else "adicionado aos") else (if (fem) "removida dos" else "removido dos")
        // For type "playlist", name "Mix" and added, the text is: A playlist "Mix" foi adicionada
        // aos favoritos. An unknown type falls back to O item with masculine forms.
        return "${if (fem) "A" else "O"} ${info?.singular ?: "item"} \"$name\" foi $acao favoritos."
    }

    // The folder favourites list is the only list made of folder rows alone (PlayerControlClick 7).
    fun refreshMusicTreeIfVisible() {
        // Card rows can also set channel_only, so the LOCAL prefix check keeps only local folder
        // rows. An empty list never counts.
        val soPastas = searchResults.isNotEmpty() && searchResults.all { parseCardJson(it)?.isChannelOnly == true && it.startsWith(LOCAL) }
        if (soPastas && listBackStack.isEmpty() && !searching && !localMode) PlayerControlClick(this, 7).invoke("folder")
    }

    // ── Player controls ─────────────────────────────────────────────────────
    fun sendModesToService() {
        // The service gets all three modes in one call, so each toggle must call this again after
        // changing its flag.
        startService(Intent(this, MediaPlaybackService::class.java).setAction("UPDATE_MODES")
            .putExtra("shuffle", shuffleEnabled).putExtra("repeat", repeatMode).putExtra("autoplay", autoPlay))
    }

    fun showPlayer() {
        // Without a bound service there is nothing to show.
        val servico = mediaService ?: return
        val tocando = exoPlayer?.playWhenReady == true
        // The prefix follows playWhenReady, so a paused or unprepared player shows the pause sign.
        textMediaTitle.text = (if (tocando) "▶ " else "❚❚ ") + firstLineOf(servico.currentTitle, this)
        textMediaTitle.visibility = View.VISIBLE
        playerView.visibility = View.VISIBLE
        playerView.showController()
        refreshPlaybackControls()
    }

    fun refreshPlaybackControls() {
        // The custom buttons follow the player view's visibility, and INVISIBLE is treated as
        // hidden.
        val visivel = if (playerView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        btnPrevCustom?.visibility = visivel
        btnNextCustom?.visibility = visivel
        btnPlayPauseCustom?.visibility = visivel
        btnPlayPauseCustom?.setImageResource(
            if (exoPlayer?.playWhenReady == true) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    fun setPlaybackSpeed(speed: Float) {
        playbackSpeed = speed
        exoPlayer?.setPlaybackSpeed(speed)
        textVelocidade.text = speedText(speed)
    }

    // ── Sites and links ─────────────────────────────────────────────────────
    fun setupSearchMenu() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A stored site that is not in sites falls back to youtube.
        val site = prefs.getString("site_selecionado", "youtube")?.takeIf { it in sites } ?: "youtube"
        val url = prefs.getString("selected_site_url", "") ?: ""
        if (::player.isInitialized) {
            // This runs only once the Python player exists, and a failure leaves the site as it
            // was.
            try { player.callAttr("definir_site", site, url) } catch (_: Exception) {}
        }
        val config = sites.getValue(site)
        // The spinner adapter is rebuilt only when the site changes, because a new adapter resets
        // the current selection.
        if (site != currentSite) {
            spinnerTipo.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, config.opcoes)
        }
        currentSite = site
        editPesquisa.hint = config.hint
    }

    fun handleUrlLink(link: String) {
        showStatus("Analisando link…", false)
        // Analysis runs off the main thread through MediaTaskRunnable code 2.
        Thread(MediaTaskRunnable(2, link, this)).start()
    }

    fun startDownload(url: String, title: String, channel: String, type: ContentType, mode: String) {
        // For a playlist or channel, its items are loaded on a thread by MediaLoadTask code 1
        // instead of being queued at once.
        if (type == ContentType.PLAYLIST || type == ContentType.CANAL) {
            showStatus("Carregando lista para download…", false)
            Thread(MediaLoadTask(this, url, title, mode, 1)).start()
            return
        }
        // A single item has no list name, so its album and destination folder are empty.
        queueDownload(url, title, channel, mode, "")
        showStatus("Adicionado à fila de download…", false)
    }

    // One item for DownloadService in the audio format chosen in settings; a list's name is both the
    // album and the destination folder.
    fun queueDownload(url: String, title: String, channel: String, mode: String, listName: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The format, sample rate and bitrate are read from settings on each call, with fallbacks
        // mp3, 44100 and 128.
        ContextCompat.startForegroundService(this, Intent(this, DownloadService::class.java).apply {
            action = "net.elritix.ncmusic.ACTION_DOWNLOAD"
            putExtra("extra_url", url)
            putExtra("extra_titulo", title)
            putExtra("extra_artista", channel)
            putExtra("extra_album", listName)
            putExtra("extra_tipo", mode)
            putExtra("extra_pasta_destino", listName)
            putExtra("extra_formato_audio", prefs.getString("audio_formato", "mp3") ?: "mp3")
            putExtra("extra_sample_rate", prefs.getString("audio_sample_rate", "44100") ?: "44100")
            putExtra("extra_bitrate", prefs.getString("audio_bitrate", "128") ?: "128")
        })
    }

    // ── Server connection ───────────────────────────────────────────────────
    fun initRemoteServices() = unnamed.ServerConnection.start(this)

    /**
     * Created on first use and then reused for the life of the activity.
     */
    fun getServerMessageStore(): ServerMessageStore =
        serverMessageStore ?: ServerMessageStore(getSharedPreferences("nc_music_servidor", Context.MODE_PRIVATE)).also { serverMessageStore = it }

    class ServerMessageStore(val preferences: SharedPreferences)

    /**
     * Built by parseCardJson. For a local folder, channel holds the media count and isChannelOnly
     * is true. For a local file, isLoading is true when no duration is known.
     */
    data class CardMeta(
        val title: String,
        val channel: String,
        val duration: String?,
        val published: String?,
        val isLive: Boolean,
        val isLoading: Boolean,
        val isChannelOnly: Boolean
    )

    // Holders of unnamed.ResultAdapter.
    object ResultAdapter {
        /**
         * Every card view is looked up once here, so binding a recycled row needs no further findViewById
         * calls.
         */
        class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleText: TextView     = view.findViewById(R.id.textCardTitle)
            val durationText: TextView  = view.findViewById(R.id.textCardDuration)
            val durationIcon: View      = view.findViewById(R.id.iconCardDuration)
            val channelText: TextView   = view.findViewById(R.id.textCardChannel)
            val channelIcon: View       = view.findViewById(R.id.iconCardChannel)
            val publishedText: TextView = view.findViewById(R.id.textCardPublished)
            val publishedRow: View      = view.findViewById(R.id.rowCardPublished)
        }

        /**
         * The row view is itself the TextView, so no lookup is needed.
         */
        class PlainViewHolder(text: TextView) : RecyclerView.ViewHolder(text) {
            val textView: TextView = text
        }
    }

    companion object {
        /**
         * Prefixes that mark a row as search-card JSON or as local-media JSON.
         */
        private const val CARD = "NCM_CARD_JSON:"
        private const val LOCAL = "NCM_LOCAL_JSON:"
        /**
         * The speed steps, from slowest to fastest, that changeSpeedBy moves through.
         */
        private val speeds = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)
        // Search types of the Python player's buscar(termo, tipo), in the order of each site's options.
        private val tiposBusca = listOf("", "video", "playlist", "channel", "radio")
        private val sites = mapOf(
            "youtube" to SiteConfig(listOf("Tudo", "Vídeos", "Playlists", "Canais", "Rádios"), "Pesquisar no YouTube"),
            "youtube_music" to SiteConfig(listOf("Tudo", "Músicas", "Playlists", "Artistas", "Rádios"), "Pesquisar no YouTube Music"),
            "soundcloud" to SiteConfig(listOf("Tudo", "Faixas", "Playlists", "Perfis", "Rádios"), "Pesquisar no SoundCloud")
        )

        private fun speedText(speed: Float) = "${speed}x"

        @JvmStatic
        fun changeSpeedBy(activity: NcMusicActivity, delta: Int) {
            // The current speed is matched to the first step at or above it, with a 0.01
            // tolerance. For 1.1 that is 1.25 at index 3, so delta -1 gives 1.0. Speeds above 2.0
            // map to the last step, and the result is clamped to the ends.
            val atual = speeds.indexOfFirst { it >= activity.playbackSpeed - 0.01f }.let { if (it < 0) speeds.size - 1 else it }
            val nova = speeds[(atual + delta).coerceIn(0, speeds.size - 1)]
            activity.setPlaybackSpeed(nova)
            activity.showStatus("Velocidade: ${speedText(nova)}", false)
        }

        @JvmStatic
        fun firstLineOf(text: String, activity: NcMusicActivity): String =
            parseCardJson(text)?.title ?: text.trim().lines().firstOrNull()?.trim().orEmpty()

        @JvmStatic
        fun playItem(index: Int, title: String, activity: NcMusicActivity) {
            // Only CARD rows are expanded into multi-line text. LOCAL and plain titles go to the
            // service unchanged.
            val texto = if (title.startsWith(CARD)) formatCardTitle(title, activity) else title
            val intent = Intent(activity, MediaPlaybackService::class.java).apply {
                action = "net.elritix.ncmusic.ACTION_PLAY"
                putExtra("extra_index", index)
                putExtra("extra_title", texto)
            }
            ContextCompat.startForegroundService(activity, intent)
            // The loading title and controls appear at once. showPlayer replaces them when the
            // service reports the media.
            activity.localMode = false
            activity.mediaErrorVisible = false
            activity.textMediaTitle.text = "Carregando: ${firstLineOf(texto, activity)}"
            activity.textMediaTitle.visibility = View.VISIBLE
            activity.playerView.visibility = View.VISIBLE
            activity.playerView.showController()
            activity.btnNextCustom?.visibility = View.VISIBLE
            activity.btnPrevCustom?.visibility = View.VISIBLE
            activity.btnPlayPauseCustom?.visibility = View.VISIBLE
        }

        /**
         * JSONObject.isNull is true for a missing key and for JSON null alike, so both give null
         * here instead of the "" that optString would return.
         */
        private fun JSONObject.texto(key: String): String? = if (isNull(key)) null else optString(key)

        /** A link shared into the app as text (as an ncsharedlink Uri), else the Uri it was opened with. */
        @JvmStatic
        fun sharedUri(intent: Intent?): Uri? {
            // Only ACTION_SEND carries the text link. Any other intent falls back to its data Uri,
            // which may be null.
            val texto = if (intent?.action == Intent.ACTION_SEND) intent.getStringExtra(Intent.EXTRA_TEXT) else null
            return texto?.let { Uri.Builder().scheme("ncsharedlink").appendQueryParameter("text", it).build() } ?: intent?.data
        }

        @JvmStatic
        fun parseCardJson(raw: String): CardMeta? {
            // A row with neither prefix, or with JSON that does not parse, gives null, and callers
            // then treat it as plain text.
            val local = raw.startsWith(LOCAL)
            if (!local && !raw.startsWith(CARD)) return null
            val json = try { JSONObject(raw.substring(if (local) LOCAL.length else CARD.length)) } catch (_: Exception) { return null }
            if (!local) {
                return CardMeta(json.optString("title"), json.optString("channel"), json.texto("duration"),
                    json.texto("published"), json.optBoolean("live"), json.optBoolean("loading"), json.optBoolean("channel_only"))
            }
            val nome = json.optString("name", "Arquivo")
            if (json.optString("kind") == "folder") {
                val count = json.optInt("item_count")
                // Folders report their item count as the channel line, for example 1 mídia or 12
                // mídias.
                return CardMeta(nome, if (count == 1) "1 mídia" else "$count mídias", null, null, false, false, true)
            }
            val duracao = json.texto("duration_text")
            // A local file with no duration_text is marked as loading.
            return CardMeta(nome, "", duracao, null, false, duracao == null, false)
        }

        @JvmStatic
        fun formatCardTitle(raw: String, activity: NcMusicActivity): String {
            // A card titled "Song" with duration 3:20 and channel "Band" gives three lines: Song,
            // Duração: 3:20, Canal: Band. A live card shows AO VIVO instead of the duration.
            val meta = parseCardJson(raw) ?: return raw
            return buildString {
                append(meta.title)
                when {
                    meta.isLive -> append("\n🔴 AO VIVO")
                    meta.duration != null -> append("\nDuração: ${meta.duration}")
                }
                if (meta.channel.isNotBlank()) append(if (meta.isChannelOnly) "\n${meta.channel}" else "\nCanal: ${meta.channel}")
                // A publish date, when present, is formatted by ResultAdapter and added on a line
                // of its own.
                meta.published?.let { append("\n" + unnamed.ResultAdapter.formatPublishedDate(it)) }
            }
        }

        @JvmStatic
        fun setOnClick(view: View, action: (View) -> Unit) {
            // Every click handler set up in onCreate goes through this wrapper.
            view.setOnClickListener(SafeClickListener(action))
        }
    }
}
