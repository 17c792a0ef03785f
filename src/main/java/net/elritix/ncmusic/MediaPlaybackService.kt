/*
 * Plays audio in a foreground Android service. An ExoPlayer plays either local URIs held in
 * in-memory lists or remote streams whose URLs come from a Python player object. A
 * MediaSessionCompat and a media-style notification mirror the player's state. Intents sent to
 * onStartCommand drive play, pause, skip, stop and mode changes. Remote tracks go through
 * playQueueItem and fetchStreamUrl, and loadStream prepares the resolved source paused.
 * Player.Listener callbacks feed updatePlaybackState, the buffering watchdog, the advance at track
 * end and error handling with retries. onCreate must run before anything else, because it fills
 * the lateinit fields that every other path uses.
 */
package net.elritix.ncmusic

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

import com.chaquo.python.PyObject
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform

import java.util.ArrayList

import kotlin.text.Regex
import kotlin.text.RegexOption

import unnamed.TaskRunnable3
import unnamed.ChannelFactory
import unnamed.ChannelRegistrar
import unnamed.DeferredAction
import unnamed.MediaSessionCallback
import unnamed.MediaStartTask
import unnamed.ModuleLoader
import unnamed.MultiActionTask
import unnamed.NetworkChangeCallback
import unnamed.NotificationBuilder
import unnamed.PlaybackServiceTask
import unnamed.ServiceBinder
import unnamed.ServiceRunnable
import unnamed.StreamUrlTask

/**
 * Serviço de mídia em primeiro plano responsável por toda a reprodução de áudio.
 *
 * Integra o ExoPlayer (Media3) com o [MediaSessionCompat], publicando estado e
 * metadados de reprodução para os controles externos.
 *
 * A resolução de URLs de stream pelo código Python (via Chaquopy) ocorre em
 * threads dedicadas para não bloquear a thread principal.
 *
 * Durante o carregamento é agendado um watchdog de [streamTimeoutMs];
 * [loadingStream] protege [loadStream] contra re-entrância.
 */
class MediaPlaybackService : Service(), Player.Listener {

    /**
     * Built in onCreate. shutdown, onDestroy and the stop intents check isInitialized before
     * touching it, because an intent may arrive before it exists.
     */
    lateinit var exoPlayer: ExoPlayer
    /**
     * Set true by ACTION_PLAY and playUri, and cleared by ACTION_STOP and shutdown.
     * updatePlaybackState reposts the notification only while it is true, loadStream refuses to
     * load while it is false, and ACTION_APP_CLOSED shows its placeholder only while it is false.
     */
    var active = false

    val binder = unnamed.ServiceBinder(this)

    lateinit var mediaSession: MediaSessionCompat

    /**
     * The default "Música Desconhecida" works as a sentinel. ACTION_PLAY and sendPlaybackError
     * both treat it as having no title.
     */
    var currentTitle = "Música Desconhecida"
    /**
     * Selects between the local URI lists and the Python queue in skipping, track end, error
     * handling and notification text. liveStream is never set while this is true.
     */
    var localMode = false
    /**
     * localUris and localTitles run in parallel, and localIndex points into both. When localTitles
     * is shorter, callers fall back to "Faixa n", where n is the 1-based index.
     */
    var localUris = ArrayList<String>()
    var localTitles = ArrayList<String>()
    var localIndex = 0
    var shuffle = false
    /**
     * The code checks for 1 (repeat all, which wraps around the list) and 2 (repeat one, which
     * seeks to 0 and plays again). Any other value means no repeat.
     */
    var repeatMode = 0
    var autoplay = false

    lateinit var notificationManager: NotificationManager
    /**
     * streamError and errorTitle are set by sendPlaybackError, and buildNotification then shows
     * errorTitle. ACTION_PLAY and ACTION_STOP clear both.
     */
    var streamError  = false
    var errorTitle   = ""
    var lastTitle    = ""
    /**
     * A value of -1 means no remote queue item. onPlayerError retries and loadStream require a
     * value other than -1.
     */
    var queueIndex   = -1
    /**
     * lastPosition, lastPlayWhenReady and lastSampleTime are updated by updateResumePosition. The
     * pause intents also store lastPosition directly.
     */
    var lastPosition = 0L
    var lastPlayWhenReady = false
    var lastSampleTime = 0L

    val sampleIntervalMs  = 500L
    val seekIncrementMs  = 10_000L
    val clickWindowMs  = 500L
    /**
     * Both handlers post to the main looper. Callbacks must be removed from the handler that
     * posted them: mainHandler carries stopRunnable, and handler carries positionSampler and
     * loadWatchdog.
     */
    val mainHandler   = Handler(Looper.getMainLooper())
    /**
     * loadStream posts this 2 s after a failed load and removes it when a new load starts. The
     * pause, quit and destroy paths also remove it.
     */
    val stopRunnable   = ServiceRunnable(this, 0)
    /**
     * Holds the same object as pyPlayerInstance. Every method that reads it returns early when it
     * is null.
     */
    @JvmField var pyPlayer: PyObject? = null
    /**
     * Set only after get_total_player_clients answers, so the client count is read at most once.
     */
    var clientsCounted = false
    var pyPlayerInstance: PyObject? = null
    val handler = Handler(Looper.getMainLooper())
    var retryAttempts  = 0
    /**
     * getPyPlayer replaces this default with the client count minus one. For example, 3 clients
     * give 2 retries, while a count of 0 keeps 4.
     */
    var maxRetries     = 4
    /**
     * onPlaybackStateChanged schedules a new watchdog only while this is null, so
     * cancelLoadWatchdog must also reset it.
     */
    var loadWatchdog: DeferredAction? = null

    lateinit var connectivityManager: ConnectivityManager
    /**
     * buildNotification shows the waiting-for-network text when this is false, outside local mode.
     */
    var networkAvailable = true
    /**
     * Set at the start of loadStream, so a second call made while it is true returns at once.
     */
    var loadingStream = false
    /**
     * Recomputed on every updatePlaybackState. buildNotification uses it to make the notification
     * ongoing and to leave out the session token.
     */
    var liveStream = false
    var lastClickTime = 0L
    var loadStartTime = 0L
    /**
     * Delay, in ms, of the watchdog posted when the player enters buffering.
     */
    val streamTimeoutMs = 18_000L
    var clickCount = 0
    val positionSampler: ServiceRunnable = unnamed.ServiceRunnable(this, 1)
    /**
     * Registered in onCreate and unregistered in both shutdown and onDestroy. Each call is wrapped
     * in try, because unregistering a callback that is not registered throws
     * IllegalArgumentException, and shutdown leads to onDestroy.
     */
    val networkCallback = NetworkChangeCallback(0, this)

    /**
     * Returns true only when the active network has both the INTERNET and the VALIDATED
     * capability. A missing network, missing capabilities or any exception gives false.
     */
    fun isNetworkUsable(): Boolean {
        return try {
            val network = connectivityManager.activeNetwork ?: return false
            val caps = connectivityManager.getNetworkCapabilities(network) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (_: Exception) { false }
    }

    /**
     * Creates the NCMusicPlayer object from the Python module main on first use. If that throws,
     * it runs ModuleLoader.loadNativeCore and tries once more, and a second failure propagates to
     * the caller.
     */
    fun getPyPlayer(): PyObject {
        if (pyPlayerInstance == null) {
            val py = Python.getInstance()
            try {
                pyPlayerInstance = py.getModule("main").callAttr("NCMusicPlayer")
                pyPlayer = pyPlayerInstance
            } catch (_: Exception) {
                unnamed.ModuleLoader(this, 3).loadNativeCore()
                pyPlayerInstance = py.getModule("main").callAttr("NCMusicPlayer")
                pyPlayer = pyPlayerInstance
            }
            if (!clientsCounted) {
                try {
                    val total = pyPlayer?.callAttr("get_total_player_clients")?.toInt() ?: 0
                    // For example, a total of 5 gives maxRetries 4, a total of 1 gives 0, and 0 or
                    // an exception leaves the field unchanged.
                    if (total > 0) maxRetries = total - 1
                    clientsCounted = true
                } catch (_: Exception) {}
            }
        }
        // Not null here, because both branches above either assign the field or throw.
        return pyPlayerInstance!!
    }

    override fun onCreate() {
        super.onCreate()

        // Setup order matters here. The player and session come first, Python is started before
        // getPyPlayer needs it, and the notification channel exists before any notification is
        // posted.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()
        exoPlayer = ExoPlayer.Builder(this)
            .setSeekBackIncrementMs(seekIncrementMs)
            .setSeekForwardIncrementMs(seekIncrementMs)
            .setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        // Seeks snap to the nearest sync frame, which is faster but not exact to the millisecond.
        exoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC)
        // Holds wake and Wi-Fi locks while playing, so streaming continues with the screen off.
        exoPlayer.setWakeMode(C.WAKE_MODE_NETWORK)
        exoPlayer.addListener(this)

        // sessionCallback is a property initializer, so it already exists when onCreate runs, even
        // though it is declared further down.
        mediaSession = MediaSessionCompat(this, "NCMusicSession").apply {
            setCallback(sessionCallback)
            @Suppress("DEPRECATION")
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                     MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            isActive = true
        }

        notificationManager = getSystemService(NotificationManager::class.java)!!
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()
        // Uses the same two capabilities as isNetworkUsable. A registration failure is ignored,
        // and the service then runs without network change events.
        try { connectivityManager.registerNetworkCallback(networkRequest, networkCallback) }
        catch (_: Exception) {}

        // Python.start is called only when the runtime has not already been started in this
        // process.
        if (!Python.isStarted()) {
            Python.start(AndroidPlatform(this))
        }
        getPyPlayer()

        // Notification channels exist only from API 26, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelFactory.prepareChannel()
            val channel: NotificationChannel = ChannelFactory.createChannel()
            ChannelRegistrar.configureChannel(channel)
            notificationManager.createNotificationChannel(channel)
        }

        // Starts the repeating position sampler on the same handler that the stop paths later
        // remove it from.
        handler.post(positionSampler)
    }

    val sessionCallback = unnamed.MediaSessionCallback(this)

    fun updateResumePosition() {
        val now = System.currentTimeMillis()
        // Sampling is limited to once every sampleIntervalMs (500 ms). A sample is kept only when the
        // position moved more than 1 s, the play state changed, or nothing has been kept yet. A
        // rejected sample leaves lastSampleTime unchanged, so the next call samples again.
        if (now - lastSampleTime < sampleIntervalMs) return
        // Samples only while active. For example, with lastPosition 10_000 and an unchanged play
        // state, a position of 10_800 is rejected and 11_200 is kept.
        if (active) {
            val pos = exoPlayer.currentPosition
            val playing = exoPlayer.playWhenReady
            if (kotlin.math.abs(pos - lastPosition) > 1000 || playing != lastPlayWhenReady || lastPosition == 0L) {
                lastPosition = pos
                lastPlayWhenReady = playing
                lastSampleTime = now
            }
        }
    }

    /**
     * Full teardown, called when the task is removed. stopSelf then leads to onDestroy, which
     * repeats the unregistration and release steps under its own guards.
     */
    fun shutdown() {
        active = false
        localMode = false
        localUris.clear()
        localTitles.clear()
        handler.removeCallbacks(positionSampler)
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (_: Exception) {}
        if (::exoPlayer.isInitialized) {
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
            exoPlayer.release()
        }
        mediaSession.isActive = false
        mediaSession.release()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending callback from both handlers and the watchdog, so none of them runs
        // against released objects.
        handler.removeCallbacks(positionSampler)
        mainHandler.removeCallbacks(stopRunnable)
        try { connectivityManager.unregisterNetworkCallback(networkCallback) } catch (_: Exception) {}
        cancelLoadWatchdog()
        if (::exoPlayer.isInitialized) {
            exoPlayer.release()
        }
        if (::mediaSession.isInitialized) {
            mediaSession.isActive = false
            mediaSession.release()
        }
        // Notification id 1 is the only id used for playback notifications throughout the service.
        notificationManager.cancel(1)
    }

    fun cancelLoadWatchdog() {
        // Resetting the field to null is what allows the next buffering state to schedule a fresh
        // watchdog.
        loadWatchdog?.let { handler.removeCallbacks(it) }
        loadWatchdog = null
    }

    /**
     * Builds the playback notification from the current fields. The title is errorTitle while an
     * error with text is shown, and currentTitle otherwise.
     */
    fun buildNotification(isPlaying: Boolean): Notification {
        val displayTitle = if (streamError && errorTitle.isNotEmpty()) errorTitle else currentTitle

        val bufferState = exoPlayer.playbackState

        // The first match wins. For example, shuffle on with repeatMode 1 shows " [Repetir Tudo]",
        // and local mode hides every other mode.
        val modeSuffix = when {
            localMode             -> " [Local]"
            repeatMode == 2       -> " [Repetir Uma]"
            repeatMode == 1       -> " [Repetir Tudo]"
            shuffle               -> " [Aleatório]"
            else                  -> ""
        }

        // The first match wins, so a stream error hides the offline text, and being offline hides
        // the buffering and ended states. Offline text never appears in local mode.
        val statusText = when {
            streamError           -> "\u26a0\ufe0f Transmissão indisponível"
            !networkAvailable && !localMode -> "Sem conexão - aguardando rede..."
            bufferState == Player.STATE_BUFFERING -> "Carregando..."
            bufferState == Player.STATE_ENDED    -> "Música concluída"
            isPlaying             -> "Reproduzindo$modeSuffix"
            else                  -> "Pausado$modeSuffix"
        }

        // The content tap and the play/pause button both send ACTION_PAUSE, which toggles
        // playback. FLAG_IMMUTABLE is set because API 31 and later require a mutability flag on
        // every PendingIntent.
        val contentIntent   = Intent(this, MediaPlaybackService::class.java).apply { action = "net.elritix.ncmusic.ACTION_PAUSE" }
        val contentPending  = PendingIntent.getService(this, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val prevIntent      = Intent(this, MediaPlaybackService::class.java).apply { action = "net.elritix.ncmusic.ACTION_PREVIOUS" }
        val prevPending     = PendingIntent.getService(this, 1, prevIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val nextIntent      = Intent(this, MediaPlaybackService::class.java).apply { action = "net.elritix.ncmusic.ACTION_NEXT" }
        val nextPending     = PendingIntent.getService(this, 2, nextIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val dismissIntent   = Intent(this, MediaPlaybackService::class.java).apply { action = "net.elritix.ncmusic.ACTION_STOP" }
        val dismissPending  = PendingIntent.getService(this, 3, dismissIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val playPause = if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play

        return NotificationBuilder(this, "MediaPlaybackChannel").apply {
            contentTitle = NotificationBuilder.limitCharSequenceLength(displayTitle)
            contentText = NotificationBuilder.limitCharSequenceLength(statusText)
            notification.icon = android.R.drawable.ic_media_play
            priority = Notification.PRIORITY_LOW
            // Only live streams make the notification ongoing, so that users cannot swipe it away.
            setFlag(Notification.FLAG_ONGOING_EVENT, liveStream)
            visibility = Notification.VISIBILITY_PUBLIC
            showWhen = false
            // Live streams get a MediaStyle with no session token. Other content links the
            // session, so system media controls follow it.
            setStyle(
                if (liveStream) {
                    NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                } else {
                    NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.sessionToken)
                        .setShowActionsInCompactView(0, 1, 2)
                }
            )
            addAction(android.R.drawable.ic_media_previous,   "Anterior", prevPending)
            addAction(playPause,                               if (isPlaying) "Pausar" else "Reproduzir", contentPending)
            addAction(android.R.drawable.ic_media_next,        "Próxima", nextPending)
            addAction(android.R.drawable.ic_menu_close_clear_cancel, "Fechar", dismissPending)
        }.build()
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Passes media button key events to the session callback before the action dispatch. A
        // null intent, as happens when a START_STICKY service is recreated, matches no branch.
        MediaButtonReceiver.handleIntent(mediaSession, intent)

        when (intent?.action) {

            "net.elritix.ncmusic.ACTION_PLAY" -> {
                localMode = false
                localUris.clear()
                localTitles.clear()
                val title = intent.getStringExtra("extra_title") ?: ""
                val index = intent.getIntExtra("extra_index", -1)

                // Remembers the previous title unless it is still the unknown sentinel.
                lastTitle    = if (currentTitle != "Música Desconhecida") currentTitle else ""
                active = true
                queueIndex = index
                lastPosition = 0L
                streamError  = false
                errorTitle   = ""
                retryAttempts = 0

                // Only when a title was shown before does this replace it (and only with a
                // non-empty title) and post the notification here. A first play leaves the
                // foreground start to later steps.
                val trackShownBefore = lastTitle.isNotEmpty()
                if (trackShownBefore) {
                    if (title.isNotEmpty()) currentTitle = title
                    startForeground(1, buildNotification(false))
                }

                // When offline, it stops the player and publishes that state instead of resolving
                // a URL.
                if (isNetworkUsable()) {
                    fetchStreamUrl(index, title)
                } else {
                    exoPlayer.stop()
                    updatePlaybackState()
                }
            }

            "net.elritix.ncmusic.ACTION_PLAY_LOCAL" -> {
                localMode = true
                // Without a URI the intent is ignored and the service stays sticky.
                val uri = intent.getStringExtra("extra_local_uri") ?: return START_STICKY
                val title = intent.getStringExtra("extra_title") ?: "Música"
                val files = intent.getStringArrayListExtra("extra_local_files")
                val titles = intent.getStringArrayListExtra("extra_local_titles")
                currentTitle = title
                // The lists are used only when both are non-empty. If the URI is not in files,
                // indexOf returns -1, which is coerced to 0, so playback starts at the first file.
                if (files != null && !files.isEmpty() && titles != null && !titles.isEmpty()) {
                    localUris = files
                    localTitles = titles
                    localIndex = files.indexOf(uri).coerceAtLeast(0)
                } else {
                    localUris = arrayListOf(uri)
                    localTitles = arrayListOf(title)
                    localIndex = 0
                }
                playUri(Uri.parse(uri))
            }

            "net.elritix.ncmusic.ACTION_PAUSE" -> {
                // Toggles on playWhenReady rather than isPlaying, so a buffering track still
                // counts as playing.
                if (exoPlayer.playWhenReady) exoPlayer.pause()
                else exoPlayer.play()
                updatePlaybackState()
            }

            "net.elritix.ncmusic.ACTION_STOP" -> {
                // Stops and clears the player but keeps both the service and the player instance.
                // The in-process broadcast tells app components that playback stopped.
                active = false
                liveStream = false
                streamError = false
                errorTitle = ""
                handler.removeCallbacks(positionSampler)
                if (::exoPlayer.isInitialized) {
                    exoPlayer.stop()
                    exoPlayer.clearMediaItems()
                }
                notificationManager.cancel(1)
                stopForeground(STOP_FOREGROUND_REMOVE)
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("net.elritix.ncmusic.PLAYBACK_STOPPED"))
            }

            "net.elritix.ncmusic.ACTION_FORCE_STOP" -> {
                // Saves the position and pauses without clearing the media item, so playback can
                // resume. active stays unchanged. ACTION_GATE_PAUSE below runs the same steps.
                mainHandler.removeCallbacks(stopRunnable)
                handler.removeCallbacks(positionSampler)
                if (::exoPlayer.isInitialized) {
                    lastPosition = exoPlayer.currentPosition
                    exoPlayer.pause()
                }
                mediaSession.isActive = false
                notificationManager.cancel(1)
                stopForeground(STOP_FOREGROUND_REMOVE)
            }

            "net.elritix.ncmusic.ACTION_GATE_PAUSE" -> {
                mainHandler.removeCallbacks(stopRunnable)
                handler.removeCallbacks(positionSampler)
                if (::exoPlayer.isInitialized) {
                    lastPosition = exoPlayer.currentPosition
                    exoPlayer.pause()
                }
                mediaSession.isActive = false
                notificationManager.cancel(1)
                stopForeground(STOP_FOREGROUND_REMOVE)
            }

            "net.elritix.ncmusic.ACTION_APP_CLOSED" -> {
                // When nothing is playing, a minimal silent, secret, ongoing notification keeps
                // the service in the foreground.
                if (!active) {
                    val notif = NotificationBuilder(this, "MediaPlaybackChannel").apply {
                        contentTitle = NotificationBuilder.limitCharSequenceLength("NC Music")
                        contentText = NotificationBuilder.limitCharSequenceLength("Em segundo plano")
                        notification.icon = android.R.drawable.ic_media_play
                        priority = Notification.PRIORITY_MIN
                        visibility = Notification.VISIBILITY_SECRET
                        silent = true
                        setFlag(Notification.FLAG_ONGOING_EVENT, true)
                    }.build()
                    startForeground(1, notif)
                }
            }

            "net.elritix.ncmusic.ACTION_NEXT"     -> skipNext()
            "net.elritix.ncmusic.ACTION_PREVIOUS" -> skipPrevious()
            "net.elritix.ncmusic.ACTION_QUIT"     -> {
                // Cancels every timer and the watchdog, clears the player and calls stopSelf,
                // which leads to onDestroy.
                mainHandler.removeCallbacks(stopRunnable)
                handler.removeCallbacks(positionSampler)
                cancelLoadWatchdog()
                if (::exoPlayer.isInitialized) {
                    exoPlayer.stop()
                    exoPlayer.clearMediaItems()
                }
                mediaSession.isActive = false
                notificationManager.cancel(1)
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }

            "UPDATE_MODES" -> {
                // Each extra defaults to its current value, so a missing key keeps that setting
                // unchanged.
                val newShuffle = intent.getBooleanExtra("shuffle", shuffle)
                repeatMode = intent.getIntExtra("repeat", repeatMode)
                autoplay = intent.getBooleanExtra("autoplay", autoplay)
                if (newShuffle != shuffle) {
                    shuffle = newShuffle
                    // The Python queue learns about shuffle only when the value changes, and never
                    // in local mode.
                    if (!localMode) pyPlayer?.callAttr("configurar_shuffle", newShuffle)
                }
                // If the track had already ended, the new modes are applied at once. For example,
                // turning on autoplay after the end advances to the next track.
                when (exoPlayer.playbackState) {
                    Player.STATE_ENDED -> onTrackEnded()
                }
            }
        }

        return START_STICKY
    }

    /**
     * Does nothing while the Python player is missing. Otherwise it starts a StreamUrlTask thread,
     * passing the current retry count with the index and link.
     */
    fun fetchStreamUrl(index: Int, ytLink: String) {
        val player = pyPlayer ?: return

        Thread(StreamUrlTask(
            player, index, retryAttempts, this, ytLink
        )).start()
    }

    /**
     * Replaces whatever is loaded with the URI, starts playing and posts a playing notification.
     * Any exception is swallowed, leaving fields as they were before the call.
     */
    fun playUri(uri: Uri) {
        try {
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
            val mediaItem = MediaItem.fromUri(uri)
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.prepare()
            exoPlayer.play()
            active = true
            startForeground(1, buildNotification(true))
        } catch (_: Exception) {
        }
    }

    /**
     * In local mode it moves forward one file. At the last file it wraps to index 0 only with
     * repeatMode 1; otherwise it does nothing. For example, with 3 files at index 2 and repeatMode
     * 0, playback stays where it is.
     */
    fun skipNext() {
        if (localMode) {
            if (localUris.isEmpty()) return
            if (localIndex < localUris.size - 1) {
                localIndex++
                currentTitle = if (localIndex in localTitles.indices) localTitles[localIndex] else "Faixa ${localIndex + 1}"
                playUri(Uri.parse(localUris[localIndex]))
            } else if (repeatMode == 1) {
                localIndex = 0
                currentTitle = if (localTitles.isNotEmpty()) localTitles[0] else "Faixa ${localIndex + 1}"
                playUri(Uri.parse(localUris[localIndex]))
            }
            return
        }
        val player = pyPlayer ?: return
        // proxima_musica returns a list whose first element is the next index, or -1 when there is
        // none. With repeat all, -1 becomes the first shuffle index when shuffling, or 0.
        val result = player.callAttr("proxima_musica").asList()
        val newIndex = result[0].toInt()
        val targetIndex = if (newIndex == -1 && repeatMode == 1) {
            if (shuffle) {
                player["indices_shuffle"]?.asList()?.get(0)?.toInt() ?: 0
            } else {
                0
            }
        } else {
            newIndex
        }
        if (targetIndex != -1) {
            // The queue is asked to grow to cover the target before it plays. A failure there is
            // ignored.
            try { player.callAttr("expandir_fila_se_necessario", targetIndex) } catch (_: Exception) {}
            queueIndex = targetIndex
            playQueueItem(targetIndex)
        }
    }

    fun skipPrevious() {
        // After 3 s of playback it restarts the current track. At 2.5 s it moves to the previous
        // track instead.
        if (exoPlayer.currentPosition > 3000L) {
            exoPlayer.seekTo(0)
        } else {
            if (localMode) {
                if (localUris.isEmpty()) return
                if (localIndex > 0) {
                    localIndex--
                    currentTitle = if (localIndex in localTitles.indices) localTitles[localIndex] else "Faixa ${localIndex + 1}"
                    playUri(Uri.parse(localUris[localIndex]))
                } else if (repeatMode == 1) {
                    localIndex = localUris.size - 1
                    currentTitle = if (localIndex in localTitles.indices) localTitles[localIndex] else "Faixa ${localIndex + 1}"
                    playUri(Uri.parse(localUris[localIndex]))
                } else {
                    exoPlayer.seekTo(0)
                }
                return
            }
            val player = pyPlayer ?: return
            val result = player.callAttr("musica_anterior").asList()
            val newIndex = result[0].toInt()
            if (newIndex != -1) {
                queueIndex = newIndex
                playQueueItem(newIndex)
            } else if (repeatMode == 1) {
                // The queue length is parsed from the Python result's text. Anything unparsable
                // gives 0, so lastIdx becomes -1 and the current track restarts.
                val total = try { player.callAttr("get_total_videos_atual").toString().toIntOrNull() ?: 0 } catch (_: Exception) { 0 }
                val lastIdx = if (shuffle) {
                    player["indices_shuffle"]?.asList()?.lastOrNull()?.toInt() ?: (total - 1)
                } else {
                    total - 1
                }
                if (lastIdx >= 0) {
                    try { player.callAttr("expandir_fila_se_necessario", lastIdx) } catch (_: Exception) {}
                    queueIndex = lastIdx
                    playQueueItem(lastIdx)
                } else {
                    exoPlayer.seekTo(0)
                }
            } else {
                exoPlayer.seekTo(0)
            }
        }
    }

    /**
     * Looks up the item's link, which is empty on failure. It records the previous title and
     * resets the retry count, then resolves the link only when the network is usable.
     */
    fun playQueueItem(index: Int) {
        val player = pyPlayer ?: return
        val ytLink = try { player.callAttr("get_info_da_fila", index).toString() } catch (_: Exception) { "" }
        lastTitle    = currentTitle
        queueIndex   = index
        retryAttempts = 0

        if (isNetworkUsable()) {
            fetchStreamUrl(index, ytLink)
        } else {
            exoPlayer.stop()
            updatePlaybackState()
        }
    }

    /**
     * Removing the app's task tears the whole service down through shutdown.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        shutdown()
    }

    fun updatePlaybackState() {
        // A duration of 0 or less, which includes C.TIME_UNSET, forces the position to 0 and the
        // duration to 0. It also marks the item as live, unless in local mode.
        var duration = exoPlayer.duration
        var currentPos = exoPlayer.currentPosition
        if (duration <= 0) currentPos = 0

        val isLiveFromPlayer = duration == C.TIME_UNSET || duration < 0
        if (duration <= 0) duration = 0
        val isInfiniteMedia  = exoPlayer.isCurrentMediaItemLive &&
                               !exoPlayer.isCurrentMediaItemSeekable
        // A title containing the 🔴 marker is treated as radio, so it is reported as live with no
        // position or duration.
        val isRadio          = !localMode &&
                               currentTitle.contains("🔴")
        liveStream = !localMode && (isLiveFromPlayer || isInfiniteMedia || isRadio)
        if (liveStream) currentPos = 0
        val visibleDuration = if (liveStream) 0L else duration

        val playbackState = exoPlayer.playbackState
        // Playing means READY with playWhenReady. Buffering is reported as BUFFERING even when
        // paused, and IDLE or ENDED are reported as PAUSED.
        val isPlaying = exoPlayer.playWhenReady && playbackState == Player.STATE_READY

        val stateCode = when {
            isPlaying -> PlaybackStateCompat.STATE_PLAYING
            playbackState == Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            else -> PlaybackStateCompat.STATE_PAUSED
        }

        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(stateCode, currentPos, exoPlayer.playbackParameters.speed)
                .setActions(
                    PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SEEK_TO
                )
                .build()
        )

        // Live items publish a duration of 0, so controllers show no progress bar length.
        mediaSession.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE,  currentTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "NC Music")
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, visibleDuration)
                .build()
        )

        // Only active playback reposts the notification, so a stopped service does not bring it
        // back.
        if (active) {
            notificationManager.notify(
                1,
                buildNotification(exoPlayer.playWhenReady)
            )
        }
    }

    fun broadcastConnection(connected: Boolean) {
        // Unlike the other events, this is a global broadcast rather than a LocalBroadcastManager
        // one.
        sendBroadcast(Intent("net.elritix.ncmusic.CONNECTION_STATUS").putExtra("is_connected", connected))
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        updatePlaybackState()
    }

    override fun onPlaybackStateChanged(state: Int) {
        val duration = exoPlayer.duration
        val position = exoPlayer.currentPosition
        // If the player becomes READY within 200 ms of the end, playWhenReady is forced on. For
        // example, duration 180_000 and position 179_850 trigger it.
        if (state == Player.STATE_READY && duration > 0 && position >= duration - 200) {
            exoPlayer.playWhenReady = true
        }
        if (state == Player.STATE_ENDED) onTrackEnded()
        // One watchdog is scheduled per buffering period, capturing the queueIndex of that moment.
        // Any state other than buffering cancels it.
        if (state == Player.STATE_BUFFERING) {
            if (loadWatchdog == null) {
                loadWatchdog = DeferredAction(queueIndex, 0, this)
                handler.postDelayed(loadWatchdog!!, streamTimeoutMs)
            }
        } else {
            cancelLoadWatchdog()
        }
        updatePlaybackState()
    }

    /**
     * Decides what follows a finished track, and is also run by UPDATE_MODES.
     */
    fun onTrackEnded() {
        if (localMode) {
            if (localUris.isEmpty()) return
            when {
                repeatMode == 2 -> {
                    exoPlayer.seekTo(0)
                    exoPlayer.play()
                }
                // Repeat all and autoplay both wrap with modulo. For example, with 3 files, index
                // 2 becomes 0. With repeatMode 0 and autoplay off, playback stops.
                repeatMode == 1 || autoplay -> {
                    localIndex = (localIndex + 1) % localUris.size
                    currentTitle = if (localIndex in localTitles.indices) localTitles[localIndex] else "Faixa ${localIndex + 1}"
                    playUri(Uri.parse(localUris[localIndex]))
                }
            }
            return
        }
        val player = pyPlayer ?: return
        // Remote advancing requires a non-empty fila_reproducao. It then replays the track,
        // advances the same way skipNext does, or stops when no mode is set.
        val queue  = player["fila_reproducao"]?.asList() ?: return
        if (queue.isEmpty()) return

        when {
            repeatMode == 2 -> {
                exoPlayer.seekTo(0)
                exoPlayer.play()
            }
            shuffle || autoplay || repeatMode == 1 -> {
                val result   = player.callAttr("proxima_musica").asList()
                val newIndex = result[0].toInt()
                val targetIndex = if (newIndex == -1 && repeatMode == 1) {
                    if (shuffle) {
                        player["indices_shuffle"]?.asList()?.get(0)?.toInt() ?: 0
                    } else {
                        0
                    }
                } else {
                    newIndex
                }
                if (targetIndex != -1) {
                    try { player.callAttr("expandir_fila_se_necessario", targetIndex) } catch (_: Exception) {}
                    queueIndex = targetIndex
                    playQueueItem(targetIndex)
                }
            }
        }
    }

    /**
     * Builds the error text from cleanTitle, or from currentTitle when cleanTitle is empty. For
     * example, "Song\nDuração: 3:00" becomes "Indisponível: Song".
     */
    fun sendPlaybackError(title: String, detectedType: String, cleanTitle: String) {
        val displayTitle = cleanTitle.ifEmpty { currentTitle }
        val hasValidTitle = title.isNotEmpty() && title != "Música Desconhecida"
        // Só a primeira linha não vazia do título é considerada
        val firstLine = displayTitle.lines()
            .filter { !it.isBlank() }
            .firstOrNull()?.trim() ?: ""
        // The placeholder texts "sem titulo" and "sem título" count as no title, in any letter
        // case.
        val titleLine = if (firstLine.lowercase() == "sem titulo" || firstLine.lowercase() == "sem título" || firstLine.isEmpty()) "" else firstLine
        val message = if (detectedType == "radio") {
            if (titleLine.isNotEmpty()) "Falha: $titleLine" else "Rádio indisponível"
        } else {
            if (titleLine.isNotEmpty()) "Indisponível: $titleLine" else "Vídeo indisponível"
        }
        streamError = true
        errorTitle = message
        // With neither a valid title nor cleanTitle, the notification is removed instead of
        // showing the error.
        if (!hasValidTitle && cleanTitle.isEmpty()) {
            notificationManager.cancel(1)
        } else {
            notificationManager.notify(1, buildNotification(false))
        }
        // Receivers get the previous title only when it is valid, together with the detected type
        // and the title shown.
        val errorIntent = Intent("net.elritix.ncmusic.MEDIA_ERROR").apply {
            putExtra("titulo_anterior", if (hasValidTitle) title else "")
            putExtra("erro_tipo", detectedType)
            putExtra("titulo_com_erro", displayTitle)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(errorIntent)
    }

    /**
     * Handles an error in three stages: an offline connection error, a retry while attempts
     * remain, and finally classification and reporting.
     */
    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)

        val isConnectionError = error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                                error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
                                error.errorCode == PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE

        // Only the three connection error codes, in remote mode with no usable network, take this
        // path, which posts PlaybackServiceTask with code 4.
        val offlineError = isConnectionError && !localMode && !isNetworkUsable()
        if (offlineError) {
            Handler(Looper.getMainLooper()).post(PlaybackServiceTask(
                this, 4
            ))
            return
        }

        val titleBeforeRetry = currentTitle
        // With maxRetries 4, errors one to four post retries, and the fifth falls through and
        // resets the counter.
        val canRetry = !localMode && queueIndex != -1 && retryAttempts < maxRetries
        if (canRetry) {
            retryAttempts++
            Handler(Looper.getMainLooper()).post(MultiActionTask(
                this, queueIndex, titleBeforeRetry, 5
            ))
            return
        }

        retryAttempts = 0

        val durationUnset = exoPlayer.duration == C.TIME_UNSET
        val durationError = !durationUnset && exoPlayer.duration < 0
        val durationInvalid = durationUnset || durationError
        val isDurationTitle = titleBeforeRetry.contains("Duração:", ignoreCase = true)
        // The word boundaries make "fm" and "am" match only as whole words, so a title like "film"
        // does not count as a radio hint.
        val isAlreadyLive = titleBeforeRetry.contains("AO VIVO", ignoreCase = true) || titleBeforeRetry.contains("🔴")
        val hasRadioHint = titleBeforeRetry.contains("📍") ||
                          titleBeforeRetry.contains(Regex("\\bfm\\b", RegexOption.IGNORE_CASE)) ||
                          titleBeforeRetry.contains(Regex("\\bam\\b", RegexOption.IGNORE_CASE)) ||
                          titleBeforeRetry.trim().lowercase().startsWith("rádio") ||
                          titleBeforeRetry.trim().lowercase().startsWith("radio")

        // The first match wins. A title with "Duração:" is always video. A title with no radio
        // hint and an unset duration is radio, and a hint with a valid duration is still radio.
        val detectedType = when {
            localMode -> "local"
            isDurationTitle -> "video"
            isAlreadyLive -> "video"
            !hasRadioHint && !durationInvalid -> "video"
            else -> "radio"
        }

        Handler(Looper.getMainLooper()).post(MediaStartTask(
            this, detectedType, titleBeforeRetry
        ))
    }

    companion object {

        /** Resolve a URL do item atual pelo Python e prepara a fonte de mídia sem iniciar a reprodução. */
        @JvmStatic
        fun loadStream(svc: MediaPlaybackService) {
            // The loadingStream flag blocks concurrent loads. It also cancels a stop that an
            // earlier failure scheduled.
            if (svc.loadingStream) return
            svc.loadingStream = true
            svc.loadStartTime = System.currentTimeMillis()
            svc.mainHandler.removeCallbacks(svc.stopRunnable)
            if (!svc.active || svc.queueIndex == -1) { svc.loadingStream = false; return }
            val player = svc.pyPlayer ?: return
            try {
                // Calls get_stream_url on the calling thread. An empty result clears the queue
                // index, so later retries and loads see no item.
                val result = player.callAttr("get_stream_url", svc.queueIndex).toString()
                if (result.isEmpty()) {
                    svc.loadingStream = false
                    svc.lastPosition = 0L
                    svc.queueIndex = -1
                    return
                }
                // Formato: url|||Cabecalho=valor|||...
                val parts     = result.split("|||")
                val url       = parts[0]
                val headers   = mutableMapOf<String, String>()
                // Only parts with a key before the first '=' become headers. For example,
                // "u|||A=b=c|||x|||=y" gives url "u" and {A: "b=c"}.
                for (i in 1 until parts.size) {
                    val sep = parts[i].indexOf('=')
                    if (sep > 0) headers[parts[i].substring(0, sep)] = parts[i].substring(sep + 1)
                }
                svc.exoPlayer.stop()
                svc.exoPlayer.clearMediaItems()
                val dataSourceFactory = DefaultHttpDataSource.Factory().apply {
                    if (headers.isNotEmpty()) setDefaultRequestProperties(headers)
                }
                // HLS is checked before DASH, so a URL matching both is treated as HLS. Everything
                // else is loaded as progressive media.
                val isHls = url.contains(".m3u8", ignoreCase = true) ||
                    url.contains("m3u8", ignoreCase = true) ||
                    url.contains("hls", ignoreCase = true)
                val isDash = url.contains(".mpd", ignoreCase = true)
                val mediaSource: BaseMediaSource = when {
                    isHls  -> HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
                    isDash -> DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
                    else   -> ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
                }
                svc.exoPlayer.setMediaSource(mediaSource)
                // The source is prepared paused. Starting playback is left to the TaskRunnable3
                // posted to the main thread.
                svc.exoPlayer.playWhenReady = false
                svc.exoPlayer.prepare()
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post(TaskRunnable3(7, svc, mainHandler))
            } catch (_: Exception) {
                svc.lastPosition = 0L
                svc.queueIndex   = -1
                svc.loadingStream = false
                svc.mainHandler.postDelayed(svc.stopRunnable, 2_000L)
            }
        }
    }

}
