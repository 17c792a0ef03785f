/*
 * Runs a queue of media downloads as an Android foreground service. Intents to onStartCommand
 * enqueue a task, skip the current one or cancel everything. startNextDownload takes one task from
 * the queue, shows the foreground notification and starts a DownloadRunnable thread for it; on an
 * empty queue it hands the batch totals to DownloadResultNotifier and stops the service.
 * runDownload fetches raw media through a Python module, merges video streams and converts with
 * FFmpegKit, then copies the result out by SAF, MediaStore or a plain file. The volatile flags
 * cancelAll, skipCurrent and isDownloading, and currentSession, are shared between main-thread
 * callbacks and the worker threads.
 */
package net.elritix.ncmusic

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.provider.DocumentsContract
import android.provider.MediaStore

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.SessionState
import com.chaquo.python.Python

import java.io.File
import java.util.concurrent.LinkedBlockingQueue

import kotlin.jvm.internal.Ref

import unnamed.ChannelBuilder
import unnamed.ChannelFactory
import unnamed.ContentUriResolver
import unnamed.DownloadProgressCallback
import unnamed.DownloadResultNotifier
import unnamed.DownloadRunnable
import unnamed.DownloadTask
import unnamed.FfmpegLogListener
import unnamed.NotificationBuilder
import unnamed.ProgressPollerRunnable
import unnamed.SafDocument
import unnamed.SessionCompleteListener

/**
 * Started-only service: onBind returns null, so all control comes through the intent actions
 * declared below.
 */
class DownloadService : Service() {

    companion object {
        /**
         * These intent actions come back into onStartCommand. ACTION_LIMPAR_UI is different: it is
         * only broadcast, restricted to this package, when a batch ends or is cancelled.
         */
        const val ACTION_DOWNLOAD          = "net.elritix.ncmusic.ACTION_DOWNLOAD"
        const val ACTION_PULAR_ATUAL       = "net.elritix.ncmusic.ACTION_PULAR_ATUAL"
        const val ACTION_CANCELAR_TUDO     = "net.elritix.ncmusic.ACTION_CANCELAR_TUDO"
        const val ACTION_LIMPAR_UI         = "net.elritix.ncmusic.ACTION_LIMPAR_UI"

        /**
         * One notification id is shared by startForeground and updateNotification, so every update
         * replaces the same foreground notification.
         */
        const val NOTIFICATION_DL_ID = 2001

        /**
         * Distinct request codes give the Skip and Cancel-all PendingIntents separate slots, so
         * FLAG_UPDATE_CURRENT on one never overwrites the other.
         */
        private const val REQUEST_CODE_PULAR   = 10
        private const val REQUEST_CODE_CANCELAR = 20

        /**
         * Reads whole hours, minutes and seconds from an FFmpeg "Duration:" log line and drops the
         * fraction. For example, "Duration: 00:03:25.40" gives 0*3600 + 3*60 + 25 = 205. A line
         * without the pattern gives 0.
         */
        fun parseDuration(line: String): Long {
            val match = Regex("Duration:\\s*(\\d+):(\\d+):(\\d+)").find(line) ?: return 0L
            val (h, m, s) = match.destructured
            return h.toLong() * 3600 + m.toLong() * 60 + s.toLong()
        }

        /**
         * Builds the FFmpegKit argument list. -y overwrites an existing output and -loglevel info
         * keeps Duration lines in the log. Audio is re-encoded with the chosen codec, sample rate
         * and bitrate. Anything else is stream-copied into the output container. Title, artist and
         * album are written as metadata in both cases.
         */
        fun buildConvertArgs(input: String, output: String, item: DownloadTask): Array<String> {
            val args = mutableListOf("-y", "-hide_banner", "-loglevel", "info", "-i", input)
            val isAudio     = item.tipo == "audio"

            if (isAudio) {
                // Unknown formats fall to libmp3lame. For example, formato "mp3" with bitrate
                // "128" yields -acodec libmp3lame -ab 128k.
                val codec = when (item.formato) {
                    "opus" -> "libopus"
                    "flac" -> "flac"
                    "m4a"  -> "aac"
                    "wav"  -> "pcm_s16le"
                    else   -> "libmp3lame"
                }
                // Opus gets a sample rate only from the listed set; any other rate becomes 48000.
                // For example, "44100" with formato "opus" turns into "48000", while the same rate
                // with "mp3" passes through unchanged.
                val srFinal = if (item.formato == "opus" && item.sampleRate !in setOf("8000","12000","16000","24000","48000")) "48000" else item.sampleRate
                // -vn drops any video or cover stream. A blank artist is replaced by the title, so
                // the artist tag is never empty.
                args += listOf("-vn","-acodec",codec,"-ar",srFinal,"-ab","${item.bitrate}k",
                    "-metadata","title=${item.titulo}","-metadata","artist=${if (item.artista.isBlank()) item.titulo else item.artista}","-metadata","album=${item.album}")
            } else {
                // Video is copied without re-encoding. +faststart moves the MP4 index to the front
                // of the file so playback can begin before the whole file is read.
                args += listOf("-vcodec","copy","-acodec","copy","-movflags","+faststart",
                    "-metadata","title=${item.titulo}","-metadata","artist=${if (item.artista.isBlank()) item.titulo else item.artista}","-metadata","album=${item.album}")
            }
            // The output path must come last, after all options, for FFmpeg to treat it as the
            // output file.
            args += output
            return args.toTypedArray()
        }

        /**
         * Replaces each of \ / : * ? " < > | with an underscore, collapses runs of whitespace to
         * one space, trims, and cuts to 200 characters. For example, "AC/DC: Live  " becomes
         * "AC_DC_ Live".
         */
        fun sanitizeFileName(nome: String)  = nome.replace(Regex("[\\\\/:*?\"<>|]"), "_").replace(Regex("\\s+"), " ").trim().take(200)
    }

    /**
     * Thread-safe queue of tasks not yet started. The task being processed has already been polled
     * off it, so size counts only the tasks still waiting behind it.
     */
    val pendingQueue         = LinkedBlockingQueue<DownloadTask>()
    /**
     * 1-based position of the current task in the batch, shown as "x de N". It is reset to 0 when
     * the batch ends or is cancelled.
     */
    var currentIndex         = 0
    /**
     * Counts every task offered in this batch, including ones added while another is downloading,
     * so N in "x de N" can grow mid-batch.
     */
    var totalCount           = 0
    var isRunning            = false
    /**
     * The running conversion session, kept so the skip and cancel actions on the main thread can
     * cancel FFmpeg from outside the worker thread.
     */
    @Volatile var currentSession: FFmpegSession? = null
    @Volatile var isDownloading   = false
    @Volatile var cancelAll       = false  // true = usuário cancelou tudo, não exibir notificação final
    @Volatile var skipCurrent     = false  // true = usuário pressionou Pular, não exibir notificação final
    /**
     * lastStatus, failedTitles and completedCount accumulate over a batch. startNextDownload
     * snapshots them for the final notifier and then clears them.
     */
    var lastStatus           = ""
    val failedTitles         = mutableListOf<String>()
    var completedCount       = 0
    lateinit var notificationManager: NotificationManager
    var wakeLock: PowerManager.WakeLock? = null
    val mainHandler          = Handler(Looper.getMainLooper())

    // ---------------------------------------------------------------------------
    // Ciclo de vida
    // ---------------------------------------------------------------------------

    override fun onCreate() {
        super.onCreate()
        // Must be set before any notification is built, because updateNotification and the cancel
        // action use it directly.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O, so on older versions the notification
        // is posted without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ChannelFactory.ensureGroup()
            val canal = ChannelBuilder.create()
            ChannelBuilder.configure(canal)
            ChannelBuilder.configureExtras(canal)
            notificationManager.createNotificationChannel(canal)
        }
        // Adquire WakeLock parcial para impedir CPU de dormir durante a fila completa
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NCMusic::DownloadWakeLock")
        // The timeout is 3 * 60 * 60 * 1000 = 10,800,000 ms. The lock releases itself after that
        // even if onDestroy never runs.
        wakeLock?.acquire(3 * 60 * 60 * 1000L)  // 3 horas
    }

    override fun onDestroy() {
        super.onDestroy()
        // isHeld is checked because the timed lock may already have expired, and releasing an
        // unheld lock throws.
        wakeLock?.let { if (it.isHeld) it.release() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent means the system restarted the service with nothing to do.
        // START_NOT_STICKY keeps it from being recreated again.
        if (intent == null) return START_NOT_STICKY
        when (intent.action) {

            ACTION_DOWNLOAD -> {
                // A missing URL drops the whole request. Every other extra falls back to a
                // default, such as audio in mp3 at 44100 Hz and 128 kbps.
                val item = DownloadTask(
                    url         = intent.getStringExtra("extra_url")             ?: return START_NOT_STICKY,
                    titulo      = intent.getStringExtra("extra_titulo")          ?: "Sem título",
                    artista     = intent.getStringExtra("extra_artista")         ?: "",
                    album       = intent.getStringExtra("extra_album")           ?: "",
                    tipo        = intent.getStringExtra("extra_tipo")            ?: "audio",
                    destFolder  = intent.getStringExtra("extra_pasta_destino")   ?: "",
                    formato     = intent.getStringExtra("extra_formato_audio")   ?: "mp3",
                    sampleRate  = intent.getStringExtra("extra_sample_rate")     ?: "44100",
                    bitrate     = intent.getStringExtra("extra_bitrate")         ?: "128",
                )
                pendingQueue.offer(item)
                // Counted at enqueue time, so the notification text reflects the full batch size.
                totalCount++

                if (!isRunning) {
                    // Only the first enqueue of a batch starts processing. cancelAll is cleared
                    // here so a cancel from an earlier batch cannot abort the new one.
                    cancelAll = false
                    startNextDownload()
                }
                // Se já está baixando, o item apenas entra na fila
            }

            ACTION_CANCELAR_TUDO -> {
                // Both flags are set so the FFmpeg wait loop, the cancel branch of runDownload and
                // its retry check all stop, and no final result notification is shown.
                cancelAll = true
                skipCurrent = true
                isDownloading = false
                currentIndex = 0
                totalCount   = 0
                // The queue and counters are cleared before the session is cancelled, so nothing
                // is left to pick up afterwards.
                pendingQueue.clear()
                failedTitles.clear()
                completedCount = 0
                currentSession?.cancel()
                currentSession = null
                // setPackage keeps the broadcast inside this app.
                sendBroadcast(Intent(ACTION_LIMPAR_UI).also { it.setPackage(packageName) })
                notificationManager.cancel(NOTIFICATION_DL_ID)
                // The notification is removed with the foreground state. stopSelf then lets
                // onDestroy release the wake lock.
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }

            ACTION_PULAR_ATUAL -> {
                // The queue is left intact. Only the current task is abandoned: its conversion is
                // cancelled here, and the worker sees skipCurrent.
                skipCurrent = true
                isDownloading = false
                // Para FFmpeg em andamento (se estiver na fase de conversão)
                currentSession?.cancel()
                currentSession = null
                // A thread de download verifica skipCurrent periodicamente e aborta
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // ---------------------------------------------------------------------------
    // Lógica da fila
    // ---------------------------------------------------------------------------

    fun startNextDownload() {
        // Polling an empty queue closes the batch. When a task exists, the rest of the method
        // starts it.
        val item = pendingQueue.poll() ?: run {
            // Fila vazia: encerra o lote
            val suppressFinalNotification = skipCurrent || cancelAll
            // totalCount is read before it is reset, so the notifier still gets the real batch
            // size.
            val savedTotal = totalCount
            currentIndex = 0
            totalCount   = 0
            skipCurrent  = false
            sendBroadcast(Intent(ACTION_LIMPAR_UI).also { it.setPackage(packageName) })
            // Encerra o foreground service antes de disparar a thread de finalização
            stopForeground(STOP_FOREGROUND_REMOVE)
            // The status, failed titles and completed count are copied before they are cleared,
            // because the notifier runs on its own thread after the fields are reset.
            val status       = lastStatus
            val titulosFalha = failedTitles.toList()
            val doneCount    = completedCount
            lastStatus     = ""
            failedTitles.clear()
            completedCount = 0
            Thread(DownloadResultNotifier(suppressFinalNotification, savedTotal, titulosFalha, status, doneCount, this)).start()
            stopSelf()
            return
        }
        // Clears a skip aimed at the previous task, so it does not abort this one.
        skipCurrent = false  // reseta para o próximo item da fila
        currentIndex++
        isRunning = true

        // The pending count passed here is taken after this task was polled. When it is 0, the
        // Skip button carries no intent.
        val notificacao = buildNotification(
            pendingQueue.size,
            "Baixando ($currentIndex de $totalCount): ${item.titulo} - 0%"
        )
        // startForeground is called for every task and reuses the same id, so the notification
        // text is refreshed each time.
        startForeground(NOTIFICATION_DL_ID, notificacao)
        Thread(DownloadRunnable(13, this, item)).start()
    }

    // ---------------------------------------------------------------------------
    // Download
    // ---------------------------------------------------------------------------


    fun runDownload(item: DownloadTask, tentativa: Int) {
        var caminhoAudio: File? = null
        var caminhoVideo: File? = null
        var caminhoBruto: File? = null
        try {
            val ehAudio = item.tipo == "audio"
            sendProgressBroadcast(item.titulo, 0, "Preparando…")
            updateNotification(0, "Baixando ($currentIndex de $totalCount): ${item.titulo} - 0%")

            // Resolve pasta de destino
            val prefKey      = if (ehAudio) "uri_pasta_musica" else "uri_pasta_video"
            // A saved tree URI for music or video wins. It is parsed and resolved to a File; a
            // failed parse or resolve falls back to the public Music or Movies folder plus "NC
            // Music/downloads".
            val uriString    = getSharedPreferences("nc_music_pastas", Context.MODE_PRIVATE)
                .getString(prefKey, null)
            val uri: Uri?    = uriString?.let { try { Uri.parse(it) } catch (e: Exception) { null } }
            var destDir: File? = uri?.let { ContentUriResolver.resolveFile(this, it) }
            if (destDir == null) {
                val tipoPub = if (ehAudio) Environment.DIRECTORY_MUSIC else Environment.DIRECTORY_MOVIES
                destDir = File(Environment.getExternalStoragePublicDirectory(tipoPub), "NC Music/downloads")
            }
            // The optional subfolder is sanitized too. For example, "Rock/80s" becomes "Rock_80s",
            // one level below the destination.
            if (item.destFolder.isNotBlank()) destDir = File(destDir, sanitizeFileName(item.destFolder))
            destDir.mkdirs()

            // --- yt-dlp ---
            val tempDir = File(cacheDir, "nc_music_temp").also { it.mkdirs() }
            val nomeBase = sanitizeFileName(item.titulo)
            val brutoPath = File(tempDir, "$nomeBase.bruto").absolutePath
            val progressoFile = File(tempDir, "$nomeBase.progresso")
            // Deleting any leftover progress file before the poller starts keeps it from reading a
            // stale value from an earlier run.
            progressoFile.delete()
            val py     = Python.getInstance()
            // Each attempt calls the Python module "main" to build a new NCMusicPlayer object.
            val player = py.getModule("main").callAttr("NCMusicPlayer")

            val arquivoPath: String
            // Any type other than "video" takes the single-stream path.
            if (item.tipo != "video") {
                // Áudio: stream único + extração direta
                isDownloading = true
                // The poller is a daemon thread, so it cannot keep the process alive. The join
                // below waits at most 2000 ms for it after isDownloading goes false.
                val poller = Thread(ProgressPollerRunnable(this, item, progressoFile, 1)).also { it.isDaemon = true; it.start() }
                val resultado = player.callAttr("baixar_arquivo_bruto",
                    item.url, brutoPath, item.tipo, "bestaudio[ext=m4a]/bestaudio/best", "", progressoFile.absolutePath)
                // A null or blank result from the Python call becomes an exception. The catch
                // block then retries or records the failure.
                arquivoPath = resultado?.toString() ?: ""
                isDownloading = false
                poller.join(2000)
                progressoFile.delete()
                if (arquivoPath.isBlank()) throw Exception("yt-dlp não retornou caminho de arquivo — download falhou")
                caminhoBruto = File(arquivoPath)
            } else {
                // Vídeo: streams separados
                isDownloading = true
                val poller = Thread(ProgressPollerRunnable(this, item, progressoFile, 0)).also { it.isDaemon = true; it.start() }
                val streams = player.callAttr("baixar_streams_separados",
                    item.url, brutoPath, "", progressoFile.absolutePath)
                isDownloading = false
                poller.join(2000)
                progressoFile.delete()

                // The Python call returns a list: index 0 is the video stream and index 1 the
                // audio stream. A missing entry becomes an empty path and fails the check below.
                val lista  = streams.asList()
                val videoPath = lista.getOrNull(0)?.toString() ?: ""
                val audioPath = lista.getOrNull(1)?.toString() ?: ""
                if (videoPath.isBlank() || audioPath.isBlank()) throw Exception("yt-dlp retornou streams vazios")
                caminhoVideo = File(videoPath)
                caminhoAudio = File(audioPath)
                if (!caminhoVideo!!.exists() || caminhoVideo!!.length() == 0L) throw Exception("Stream de vídeo inexistente ou vazio")
                if (!caminhoAudio!!.exists() || caminhoAudio!!.length() == 0L) throw Exception("Stream de áudio inexistente ou vazio")

                // --- O download acabou (agora vai para a fase de conversão)
                sendProgressBroadcast(item.titulo, 93, "Processando…")
                updateNotification(93, "Baixando ($currentIndex de $totalCount): ${item.titulo} - 93%")

                // FFmpegKit pra mesclar streams mp4
                val brutoMp4Path = File(tempDir, "$nomeBase.bruto.mp4")
                // This is a synchronous merge that copies both streams without re-encoding into
                // one MP4.
                val sessMerge = FFmpegKit.executeWithArguments(
                    arrayOf("-y", "-hide_banner", "-loglevel", "error",
                        "-i", videoPath, "-i", audioPath,
                        "-c:v", "copy", "-c:a", "copy", "-movflags", "+faststart",
                        brutoMp4Path.absolutePath))
                // The separate streams are deleted before the return code is checked. Setting the
                // references to null keeps the catch block from deleting them again.
                caminhoVideo!!.delete(); caminhoVideo = null
                caminhoAudio!!.delete(); caminhoAudio = null

                if (!ReturnCode.isSuccess(sessMerge.returnCode)) throw Exception("FFmpegKit falhou ao mesclar streams (código ${sessMerge.returnCode})")
                if (!brutoMp4Path.exists() || brutoMp4Path.length() == 0L) throw Exception("Arquivo mesclado inexistente ou vazio")
                caminhoBruto = brutoMp4Path
            }
            // Both branches end here with a non-empty raw file, or the attempt fails.
            if (!caminhoBruto!!.exists() || caminhoBruto!!.length() == 0L) throw Exception("Arquivo bruto inexistente ou vazio: ${caminhoBruto!!.absolutePath}")

            // --- FFmpeg converte download ---
            val formatoSaida = if (ehAudio) item.formato else "mp4"
            val tempOutput   = File(tempDir, "${nomeBase}_temp.$formatoSaida")
            sendProgressBroadcast(item.titulo, 93, "Processando…")
            updateNotification(93, "Baixando ($currentIndex de $totalCount): ${item.titulo} - 93%")
            val args = buildConvertArgs(caminhoBruto!!.absolutePath, tempOutput.absolutePath, item)
            // totalDuration and logs are shared with the log listener and the progress callback
            // while the asynchronous session runs.
            val totalDuration = Ref.LongRef()
            val logs       = StringBuilder()
            // The conversion runs asynchronously so that this thread can poll the skip and cancel
            // flags. A synchronous call could only be stopped from outside.
            val sessaoFFmpeg = FFmpegKit.executeWithArgumentsAsync(
                args,
                SessionCompleteListener(3),
                FfmpegLogListener(logs, totalDuration, this, 2),
                DownloadProgressCallback(this, totalDuration, logs, item)
            )
            currentSession = sessaoFFmpeg
            // Checks the session state every 100 ms until it completes or fails. A skip or cancel
            // cancels the session and leaves the loop at once.
            while (sessaoFFmpeg.state != SessionState.COMPLETED &&
                   sessaoFFmpeg.state != SessionState.FAILED) {
                if (cancelAll || skipCurrent) {
                    sessaoFFmpeg.cancel()
                    break
                }
                Thread.sleep(100)
            }

            // A skipped or cancelled task deletes its temporary files and returns quietly. It is
            // counted neither as completed nor as failed, and it is not retried.
            if (cancelAll || skipCurrent) {
                tempOutput.delete()
                caminhoBruto!!.delete()
                return
            }

            if (!ReturnCode.isSuccess(sessaoFFmpeg.returnCode))
                throw Exception("FFmpegKit saiu com código ${sessaoFFmpeg.returnCode}")

            // --- remove bruto ---
            caminhoBruto!!.delete()

            // --- Copia o arquivo final para a pasta de saída ---
            val mimeType = when (formatoSaida) {
                "m4a"  -> "audio/mp4"
                "opus" -> "audio/opus"
                "flac" -> "audio/flac"
                "wav"  -> "audio/wav"
                "mp3"  -> "audio/mpeg"
                "mp4"  -> "video/mp4"
                else   -> "application/octet-stream"
            }
            // The final name is the sanitized title plus the output extension, for example
            // "Song.opus".
            val arquivoFinal = copyToDestination(tempOutput, "$nomeBase.$formatoSaida",
                mimeType, item.tipo, item.destFolder, destDir, uri)
            tempOutput.delete()
            // The scan request uses the File path returned by copyToDestination, whichever copy
            // route succeeded.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(arquivoFinal)))

            currentSession = null
            val ext = if (ehAudio) item.formato else "mp4"
            val status = "Download concluído: ${item.titulo}.${ext}"
            lastStatus = status
            completedCount++
            sendProgressBroadcast(item.titulo, 100, status)
            // The pause separates the 100% broadcast from the -2 "finished" broadcast that carries
            // the extension.
            Thread.sleep(400)
            sendProgressBroadcast(item.titulo, -2, status, formatExtra = ext)

            // Atualiza a notificação de download só se houver próximo
            if (pendingQueue.isNotEmpty()) updateNotification(100, status)

        } catch (e: Exception) {
            // Failures from Python, FFmpeg or copying all land here. Leftover raw and stream files
            // are deleted before any retry.
            isDownloading = false
            // Limpa arquivos intermediários que possam ter sobrado
            listOfNotNull(caminhoBruto, caminhoVideo, caminhoAudio).filter { it.exists() }.forEach { it.delete() }
            // Retenta se ainda houver tentativas e a falha não foi por cancelamento/skip
            if (tentativa < 2 && !cancelAll && !skipCurrent) {
                sendProgressBroadcast(item.titulo, 0, "Tentando novamente…")
                Thread.sleep(2000)
                runDownload(item, tentativa + 1)
            } else if (!skipCurrent) {
                lastStatus = ""
                // The title is collected for the final result notification, and -1 tells receivers
                // this task failed.
                failedTitles.add(item.titulo)
                val msgErro = "Erro ao baixar: ${item.titulo}"
                sendProgressBroadcast(item.titulo, -1, msgErro)
                if (pendingQueue.isNotEmpty()) updateNotification(0, msgErro)
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Mídia
    // ---------------------------------------------------------------------------

    fun sendProgressBroadcast(
        titulo: String, progresso: Int, mensagem: String,
        posicao: Int = currentIndex, fila: Int = totalCount, formatExtra: String = ""
    ) {
        // The extra keys must match what the receiving UI reads. setPackage limits delivery to
        // this app.
        val intent = Intent("net.elritix.ncmusic.ACTION_PROGRESSO")
        intent.putExtra("extra_progresso_titulo", titulo)
        intent.putExtra("extra_progresso_valor", progresso)
        intent.putExtra("extra_progresso_mensagem", mensagem)
        intent.putExtra("extra_progresso_posicao", posicao)
        intent.putExtra("extra_progresso_total_fila", fila)
        intent.putExtra("extra_progresso_formato", formatExtra)
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }

    /** Tenta copiar via SAF. Retorna o arquivo final ou null se a pasta SAF não existir. */
    private fun copyViaSaf(
        tempOutput: File, nomeFinal: String, mimeType: String,
        destDir: File, uri: Uri?
    ): File? {
        uri ?: return null
        val pastaSaf = SafDocument(3, this,
            DocumentsContract.buildDocumentUriUsingTree(uri,
                DocumentsContract.getTreeDocumentId(uri)))
        if (!pastaSaf.exists()) return null
        // A document with the same name is deleted first so the new one takes its place. Errors
        // from that delete are ignored.
        val existing = pastaSaf.child(nomeFinal)
        if (existing != null) try {
            DocumentsContract.deleteDocument(existing.context.contentResolver, existing.uri)
        } catch (e: Exception) {}
        // The display name is passed without its extension, together with the MIME type. For
        // example, "Song.mp3" is created as "Song" with audio/mpeg.
        val nomeSemExtensao = nomeFinal.substringBeforeLast('.')
        val pastaContext = pastaSaf.context
        val createdUri = try {
            DocumentsContract.createDocument(pastaContext.contentResolver, pastaSaf.uri, mimeType, nomeSemExtensao)
        } catch (e: Exception) { null }
        val novo = createdUri?.let { SafDocument(3, pastaContext, it) }
            ?: throw Exception("createFile retornou null")
        val output = contentResolver.openOutputStream(novo.uri)
            ?: throw Exception("openOutputStream null")
        output.use { out -> tempOutput.inputStream().use { inp -> inp.copyTo(out) } }
        // The returned path is built from destDir and the final name. Later code uses it for the
        // media scan.
        return File(destDir, nomeFinal)
    }

    /** Tenta copiar via MediaStore (SDK >= Q). Retorna o arquivo final ou null abaixo do Android Q. */
    private fun copyViaMediaStore(
        tempOutput: File, nomeFinal: String, mimeType: String,
        tipo: String, destFolder: String, destDir: File
    ): File? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        val collectionUri = if (tipo == "audio")
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        else MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // For example, audio with destFolder "Rock" gives "Music/NC Music/downloads/Rock"; video
        // goes under "Movies/" instead.
        val relativePath = "NC Music/downloads" + if (destFolder.isNotBlank()) "/$destFolder" else ""
        val itemDados = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, nomeFinal)
            put(MediaStore.MediaColumns.MIME_TYPE,    mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, if (tipo == "audio") "Music/$relativePath" else "Movies/$relativePath")
            // IS_PENDING = 1 keeps the new entry hidden from other apps until the bytes are
            // written.
            put(MediaStore.Audio.Media.IS_PENDING,         1)
        }
        val itemUri = contentResolver.insert(collectionUri, itemDados)
            ?: throw Exception("MediaStore.insert retornou null")
        // A failed copy removes the hidden entry before the caller falls back to a direct copy.
        try {
            contentResolver.openOutputStream(itemUri)?.use { out ->
                tempOutput.inputStream().use { inp -> inp.copyTo(out) }
            } ?: throw Exception("openOutputStream null")
        } catch (e: Exception) {
            contentResolver.delete(itemUri, null, null)
            throw e
        }
        // Only IS_PENDING is updated here, set to 0, which publishes the finished entry.
        itemDados.clear()
        itemDados.put(MediaStore.Audio.Media.IS_PENDING, 0)
        contentResolver.update(itemUri, itemDados, null, null)
        return File(destDir, nomeFinal)
    }

    /** Orquestra a cópia do arquivo final para o destino: tenta SAF, MediaStore e direto em sequência. */
    fun copyToDestination(
        tempOutput: File, nomeFinal: String, mimeType: String,
        tipo: String, destFolder: String, destDir: File, uri: Uri?
    ): File {
        // Tenta SAF primeiro (se árvore persistida)
        if (uri != null) {
            try { copyViaSaf(tempOutput, nomeFinal, mimeType, destDir, uri)?.let { return it } }
            catch (e: Exception) { /* fallback */ }
        }
        // Tenta MediaStore (SDK >= Q)
        try { copyViaMediaStore(tempOutput, nomeFinal, mimeType, tipo, destFolder, destDir)?.let { return it } }
        catch (e: Exception) { /* fallback */ }
        // Fallback: File direto
        val fileFinal = File(destDir, nomeFinal)
        // The plain-file route deletes an existing file of the same name first, so the copy
        // replaces it.
        if (fileFinal.exists()) fileFinal.delete()
        tempOutput.inputStream().use { inp -> fileFinal.outputStream().use { out -> inp.copyTo(out) } }
        return fileFinal
    }

    // ---------------------------------------------------------------------------
    // Notificações
    // ---------------------------------------------------------------------------

    fun buildNotification(pendentes: Int, mensagem: String): Notification {
        val pularIntent = PendingIntent.getService(this, REQUEST_CODE_PULAR,
            Intent(this, DownloadService::class.java).apply { action = ACTION_PULAR_ATUAL }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val cancelarIntent = PendingIntent.getService(this, REQUEST_CODE_CANCELAR,
            Intent(this, DownloadService::class.java).apply { action = ACTION_CANCELAR_TUDO }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        return NotificationBuilder(this, "nc_music_download")
            .apply {
                notification.icon = android.R.drawable.stat_sys_download
                // The message is passed through limitCharSequenceLength before it becomes the
                // content text.
                contentText = NotificationBuilder.limitCharSequenceLength(mensagem)
                setFlag(Notification.FLAG_ONGOING_EVENT, true)
                silent = true
                // FLAG_ONLY_ALERT_ONCE stops the frequent progress updates from alerting again.
                setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true)
                // With nothing queued behind the current task, Skip is shown with no intent, so
                // pressing it does nothing.
                if (pendentes <= 0) {
                    addAction(android.R.drawable.ic_media_next, "Pular", null)
                } else {
                    addAction(android.R.drawable.ic_media_next, "Pular", pularIntent)
                }
                addAction(android.R.drawable.ic_delete, "Cancelar tudo", cancelarIntent)
            }
            .build()
    }

    /**
     * Re-posts under the same id, so the foreground notification is replaced rather than
     * duplicated. The progress argument is not used; the percentage travels only inside mensagem.
     */
    fun updateNotification(progresso: Int, mensagem: String) =
        notificationManager.notify(NOTIFICATION_DL_ID, buildNotification(pendingQueue.size, mensagem))

}
