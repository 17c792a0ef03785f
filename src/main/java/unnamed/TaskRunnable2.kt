/*
 * Packs one of several deferred actions into a Runnable: selector picks the branch in run, and
 * first, second and third are cast to the types that branch expects, so each caller must pass them
 * in that branch's order. Branches forward media3 audio, video, DRM and media-source events, write
 * a key-value pair, start emoji font loading on a given executor, add a folder entry or a local
 * playlist to the activity's list and start playback, show a session-ended dialog, set ad playback
 * states, hand a file to AppUpdater, and complete SettableFutures.
 */
package unnamed

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.view.View

import androidx.media3.common.AdPlaybackState
import androidx.media3.common.Format
import androidx.media3.common.Timeline
import com.google.common.collect.ImmutableMap
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.MoreExecutors
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource
import androidx.media3.exoplayer.video.VideoRendererEventListener

import com.google.common.util.concurrent.SettableFuture
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor

import net.elritix.ncmusic.MediaPlaybackService
import net.elritix.ncmusic.NcMusicActivity

import org.json.JSONObject

class TaskRunnable2(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val selector: Int
) : Runnable {
    override fun run() {
        // Selectors 0 to 11 each have their own branch, and any other value, including negatives,
        // runs the video branch at the end.
        when (selector) {
            0 -> {
                val dispatcher = first as AudioRendererEventListener.EventDispatcher
                val format = second as Format
                val evaluation = third as DecoderReuseEvaluation
                // The audio dispatcher receives the new input format together with the decoder
                // reuse evaluation.
                dispatcher.inputFormatChanged(format, evaluation)
            }
            1 -> {
                val controller = first as KeyValueController
                val key = second as String
                val value = third as String
                val store = controller.store
                // Only an IllegalArgumentException from put is caught. Any other exception from
                // the writer cast or from put propagates out of run.
                try {
                    (store.delegate.writer as KeyValueWriter).put(key, value)
                } catch (e: IllegalArgumentException) {
                    // A null context counts as not debuggable, so the exception is dropped in that
                    // case too.
                    val context = store.context
                    // Only debuggable builds let the error through.
                    val debuggable = context != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    if (debuggable) throw e
                }
            }
            2 -> {
                val dispatcher = first as DrmSessionEventListener.EventDispatcher
                val listener = second as DrmSessionEventListener
                val exception = third as Exception
                // The dispatcher's window index and media period id are passed along, so the
                // listener sees the error for the dispatcher's period.
                listener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, exception)
            }
            3 -> {
                val loader = first as ModuleLoader
                val callback = second as InitCallback
                val executor = third as ThreadPoolExecutor
                try {
                    // A null config becomes a RuntimeException that the catch below turns into
                    // callback.onFailed followed by an executor shutdown.
                    val config = CoreConstants.createFontConfig(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val fontLoader = config.loader as FontLoader
                    // The executor field is written while holding the loader's lock object, so
                    // code that synchronizes on the same lock sees the new executor.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    // The load result is reported through ExecutorLoadCallback, which is given
                    // both the caller's callback and the executor.
                    config.loader.load(ExecutorLoadCallback(callback, executor))
                } catch (t: Throwable) {
                    callback.onFailed(t)
                    executor.shutdown()
                }
            }
            4 -> {
                val dispatcher = first as MediaSourceEventListener.EventDispatcher
                val listener = second as MediaSourceEventListener
                val loadData = third as MediaLoadData
                // The dispatcher's window index and period id go to the listener along with the
                // new downstream load data.
                listener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadData)
            }
            5 -> {
                val activity = first as NcMusicActivity
                // In this branch second is the folder and third is its media list, so the argument
                // order differs from the names.
                val midias = third as ArrayList<*>
                val folder = second as File
                // A result of -1 means the folder path isn't listed yet. For a duplicate path, the
                // list only scrolls to the existing row and no entry is added.
                val existingIndex = activity.findLocalItemIndex(folder.absolutePath)
                if (existingIndex != -1) {
                    activity.recyclerResultados.scrollToPosition(existingIndex)
                    activity.showStatus("Essa pasta já está na lista.", false)
                } else {
                    val item = JSONObject()
                    item.put("kind", "folder")
                    item.put("path", folder.absolutePath)
                    item.put("name", folder.name)
                    // item_count is the size of the media list passed in: a folder with 12 media
                    // gives 12.
                    item.put("item_count", midias.size)
                    val results = activity.searchResults
                    // The position is read before the add, so it is the new entry's index. With 5
                    // entries it is 5, and both the insert notification and the scroll target that
                    // row.
                    val position = results.size
                    // The folder entry is stored as a string made of a fixed prefix followed by
                    // the JSON text.
                    results.add("NCM_LOCAL_JSON:$item")
                    activity.adapter.notifyItemInserted(position)
                    activity.recyclerResultados.scrollToPosition(position)
                    activity.updateResultsAccessibility()
                    activity.showStatus("Pasta adicionada à lista.", false)
                }
            }
            6 -> {
                val activity = first as NcMusicActivity
                val uriStringsOrdenados = second as ArrayList<String>
                val titlesOnlyOrdenados = third as ArrayList<String>
                // Switches the activity to local mode and resets its queue to the first file,
                // matching the first URI and title sent to the service below.
                activity.localMode = true
                activity.streamingMode = false
                activity.localQueueIndex = 0
                activity.localUris = uriStringsOrdenados
                activity.localTitles = titlesOnlyOrdenados
                val results = activity.searchResults
                // The list is cleared and refilled with the titles in order, so the whole adapter
                // is refreshed instead of notifying single inserts.
                results.clear()
                results.addAll(titlesOnlyOrdenados)
                activity.adapter.notifyDataSetChanged()
                activity.updateResultsAccessibility()
                activity.searchCompleted = true
                // Chooses the singular text only for exactly one result. Seven results give the
                // plural form with 7 in it.
                activity.showStatus(
                    if (results.size == 1) "1 arquivo encontrado na pasta."
                    else "${results.size} arquivos encontrados na pasta.",
                    false
                )
                val intent = Intent(activity, MediaPlaybackService::class.java)
                intent.action = "net.elritix.ncmusic.ACTION_PLAY_LOCAL"
                // Both lists must hold at least one entry, because index 0 is read here and below.
                // An empty list throws IndexOutOfBoundsException.
                intent.putExtra("extra_local_uri", uriStringsOrdenados[0])
                intent.putExtra("extra_title", titlesOnlyOrdenados[0])
                intent.putStringArrayListExtra("extra_local_files", uriStringsOrdenados)
                intent.putStringArrayListExtra("extra_local_titles", titlesOnlyOrdenados)
                // From API 26 the service is started through Builder.startForegroundService. Older
                // versions use plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    Builder.startForegroundService(activity, intent)
                } else {
                    activity.startService(intent)
                }
                // Shows a loading label with the first title and makes the player and the custom
                // buttons visible. Absent buttons are skipped through ?.
                activity.textMediaTitle.text = "Carregando: " + titlesOnlyOrdenados[0]
                activity.textMediaTitle.visibility = View.VISIBLE
                activity.playerView.visibility = View.VISIBLE
                activity.playerView.showController()
                activity.btnNextCustom?.visibility = View.VISIBLE
                activity.btnPrevCustom?.visibility = View.VISIBLE
                activity.btnPlayPauseCustom?.visibility = View.VISIBLE
                val count = uriStringsOrdenados.size
                // Starts one new thread per URI, each running a MultiTaskRunnable with its own
                // index, mode 0 and both lists. Three files start three threads.
                for (index in 0 until count) {
                    val worker = Thread(
                        MultiTaskRunnable(
                            index,
                            0,
                            activity,
                            uriStringsOrdenados,
                            titlesOnlyOrdenados
                        )
                    )
                    worker.start()
                }
            }
            7 -> {
                val activity = first as NcMusicActivity
                val eventType = second as String
                val message = third as String?

                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Removes one of two fixed status prefixes and the surrounding whitespace, so
                    // only the bare title is saved.
                    val currentTitle = activity.textMediaTitle.text?.toString()
                        ?.removePrefix("\u25b6 ")
                        ?.removePrefix("\u275a\u275a ")
                        ?.trim()

                    // Remember the current title before showing the session-ended dialog.
                    if (!currentTitle.isNullOrBlank()) {
                        // Saves the title and the current local-mode flag under the activity's
                        // restore keys. A null or blank title is not saved.
                        activity.getSharedPreferences(activity.gatePrefsName, 0).edit()
                            .putString(activity.loginRestoreTitleKey, currentTitle)
                            .putBoolean(activity.loginRestoreIsLocalKey, activity.localMode)
                            .apply()
                    }

                    // The default title is used by the deactivation and temporary-suspension
                    // events. Every other branch replaces it.
                    var title = "Conta Suspensa"
                    val dialogMessage = when (eventType) {
                        "account_deactivated_punishment" -> {
                            "Sua conta foi suspensa por violar os termos de uso.\n\n" +
                                "Para mais informações, entre em contato:\n\n" +
                                "WhatsApp: +55 (00) 90000-0000\n" +
                                "Email: suporte@contato.example"
                        }
                        "account_suspended" -> {
                            // A null message becomes empty and fails to parse, so the fallback
                            // text stays. Every Z is replaced with an explicit +00:00 offset
                            // before parsing.
                            val timeStr = message.orEmpty().replace("Z", "+00:00")
                            var remaining = "em breve"
                            try {
                                // Any parse failure is caught below and leaves the fallback text
                                // in place.
                                val endDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).parse(timeStr)
                                endDate?.let {
                                    // diff is the number of milliseconds until the end time. If
                                    // the end time is now or already past, the fallback text
                                    // stays.
                                    val diff = it.time - Date().time
                                    if (diff > 0) {
                                        // 3,723,000 ms gives 1 hour, 2 minutes and 3 seconds,
                                        // shown as "1h 2m 3s". Zero hours and zero minutes are
                                        // left out but seconds are always shown, so 7,200,000 ms
                                        // gives "2h 0s".
                                        val hours = diff / 3_600_000
                                        val minutes = (diff % 3_600_000) / 60_000
                                        val seconds = (diff % 60_000) / 1_000
                                        remaining = buildString {
                                            if (hours > 0) append("${hours}h ")
                                            if (minutes > 0) append("${minutes}m ")
                                            append("${seconds}s")
                                        }.trim()
                                    }
                                }
                            } catch (_: Exception) {
                            }
                            "Sua conta foi suspensa temporariamente por detectar um novo dispositivo.\n\n" +
                                "Será reativada em: $remaining\n\n" +
                                "Se precisar de ajuda:\n" +
                                "WhatsApp: +55 (00) 90000-0000\n" +
                                "Email: suporte@contato.example"
                        }
                        "account_deleted" -> {
                            title = "Conta Removida"
                            "Sua conta foi removida do sistema.\n\n" +
                                "Para mais informações, entre em contato:\n\n" +
                                "WhatsApp: +55 (00) 90000-0000\n" +
                                "Email: suporte@contato.example"
                        }
                        "account_desauthorized" -> {
                            title = "Assinatura Expirada"
                            "O período da sua assinatura terminou.\n\n" +
                                "Você pode assistir anúncios para continuar usando gratuitamente, " +
                                "ou renovar sua assinatura seguindo os passos abaixo:\n\n" +
                                "💳 Planos disponíveis:\n" +
                                "• Mensal — R$ 7,00\n" +
                                "• Trimestral — R$ 18,00\n" +
                                "• Semestral — R$ 33,00\n" +
                                "• Anual — R$ 60,00\n\n" +
                                "📲 Como renovar:\n" +
                                "1. Escolha o plano desejado\n" +
                                "2. Pague via PIX ou PayPal:\n" +
                                "suporte@contato.example\n" +
                                "3. Envie o comprovante e o email\n" +
                                "da sua conta para um dos contatos abaixo\n\n" +
                                "💬 Suporte:\n" +
                                "WhatsApp: +55 (00) 90000-0000\n" +
                                "Email: suporte@contato.example\n\n" +
                                "Qualquer dúvida, é só nos chamar no WhatsApp! 😊"
                        }
                        "device_replaced" -> {
                            title = "Dispositivo substituído"
                            "Um novo dispositivo Android foi autorizado na sua conta e substituiu este.\n\n" +
                                "Se foi você, faça login novamente.\n\n" +
                                "Se não foi você, troque sua senha imediatamente."
                        }
                        else -> {
                            title = "Sessão encerrada"
                            "Sua sessão foi encerrada pelo servidor.\n\n" +
                                "Faça login novamente.\n\n" +
                                "Se o problema persistir, entre em contato:\n" +
                                "WhatsApp: +55 (00) 90000-0000\n" +
                                "Email: suporte@contato.example"
                        }
                    }

                    // Not cancelable, so the OK button, handled by MainScreenDialogClickListener with
                    // mode 1, is the only way to close it.
                    AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(dialogMessage)
                        .setCancelable(false)
                        .setPositiveButton("OK", MainScreenDialogClickListener(activity, 1))
                        .show()
                }
            }
            8 -> {
                val source = first as ServerSideAdInsertionMediaSource
                val adStates = second as ImmutableMap<Any, AdPlaybackState>
                val timeline = third as Timeline
                // The source receives the whole map of ad playback states together with the
                // timeline they belong to.
                source.setAdPlaybackStates(adStates, timeline)
            }
            9 -> {
                val helper = second as AppUpdater
                val dest = third as File
                val dialog = first as AlertDialog
                // The dialog is dismissed before the file is processed.
                dialog.dismiss()
                helper.processFile(dest)
            }
            10 -> {
                val result = first as TopicsResult
                val callback = second as SettableFuture<Any?>
                val mapper = third as ResultMapper
                // The callback follows the transformed future. With directExecutor, the mapper
                // runs on the thread that completes result.
                callback.setFuture(Futures.transformAsync(result, mapper, MoreExecutors.directExecutor()))
            }
            11 -> {
                val callback = first as SettableFuture<Any?>
                val runnable = second as Runnable
                val token = third
                // If the future is already done, for example cancelled, the runnable is skipped.
                // Otherwise the future gets the token, or whatever the runnable throws.
                if (!callback.isDone) try { runnable.run(); callback.set(token) } catch (e: Throwable) { callback.setException(e) }
            }
            else -> {
                // The video dispatcher receives the new input format and the decoder reuse
                // evaluation.
                val dispatcher = first as VideoRendererEventListener.EventDispatcher
                val format = second as Format
                val evaluation = third as DecoderReuseEvaluation
                dispatcher.inputFormatChanged(format, evaluation)
            }
        }
    }
}
