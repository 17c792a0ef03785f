/*
 * Performs one of four jobs for the music activity, picked by taskId, with text as input: show a
 * paused state, report a playback failure, analyse a shared link, or append a result entry. Every
 * branch reads and changes the activity's fields directly. The link analysis blocks with sleeps
 * between retries and hands its outcome to mainHandler instead of touching views itself.
 */
package unnamed

import android.view.View
import androidx.media3.common.Player
import com.chaquo.python.PyObject
import net.elritix.ncmusic.NcMusicActivity

/**
 * Tarefa genérica de Runnable para callbacks de mídia e análise.
 */
class MediaTaskRunnable(
    @JvmField val taskId: Int,
    @JvmField val text: String,
    @JvmField val activity: NcMusicActivity
) : Runnable {

    /**
     * Uses task 3, so text is appended to the results list.
     */
    constructor(text: String, activity: NcMusicActivity) : this(3, text, activity)

    override fun run() {
        when (taskId) {
            0 -> { // Estado pausado
                // A finishing or destroyed activity is left untouched.
                if (activity.isFinishing || activity.isDestroyed) return
                // When the bound service reports it is active, the regular player is shown instead
                // of the paused layout.
                if (activity.serviceBound && activity.mediaService?.active == true) {
                    activity.showPlayer()
                } else {
                    activity.textMediaTitle.text = "Pausado: $text"
                    activity.textMediaTitle.visibility = View.VISIBLE
                    activity.playerView.visibility = View.VISIBLE
                    activity.playerView.showController()
                    activity.btnNextCustom?.visibility = View.VISIBLE
                    activity.btnPrevCustom?.visibility = View.VISIBLE
                    activity.btnPlayPauseCustom?.visibility = View.VISIBLE
                    activity.btnPlayPauseCustom?.setImageResource(
                        android.R.drawable.ic_media_play
                    )
                }
            }

            1 -> { // Falha de reprodução
                // A missing player counts as STATE_IDLE, so it is treated as not ready.
                val pronto = (activity.exoPlayer?.playbackState ?: Player.STATE_IDLE) == Player.STATE_READY
                // The error is reported only while a load is still pending and the player is not
                // READY. A ready player just clears the pending flag; otherwise nothing happens.
                if (activity.loadingPending && !pronto) {
                    activity.loadingPending = false
                    activity.mediaErrorHandling = true
                    activity.errorShown = true

                    // DelayedRunnable with id 0 is scheduled five seconds after the error is
                    // raised.
                    activity.mainHandler.postDelayed(DelayedRunnable(activity, 0), 5000L)

                    // The first non-blank line is the title and the rest are details. For example,
                    // "Song\n\nArtist\nDuração: 3:00" gives title "Song" and details
                    // "Artist\nDuração: 3:00".
                    val linhas = text.lines().filter { it.isNotBlank() }
                    val titulo = linhas.getOrElse(0) { "" }.trim()
                    val detalhes = linhas.drop(1).joinToString("\n").trim()

                    val temDuracao = text.contains("Duração:", ignoreCase = true)
                    val temAoVivo = text.contains("AO VIVO", ignoreCase = true) || text.contains("🔴")
                    val temLocal = text.contains("📍") ||
                            text.trim().lowercase().contains("rádio") ||
                            text.trim().lowercase().contains("radio")
                    // Outside local mode, text counts as radio when it has a pin or mentions
                    // radio, or when it has neither a duration nor a live marker. The example
                    // above is not radio because of its duration line.
                    val isRadio = !activity.localMode && (temLocal || (!temDuracao && !temAoVivo))

                    // Each message falls back to a generic header when no title was found, adds
                    // details only if present, and ends with a hint for a local file, radio or
                    // video.
                    val especifico = if (activity.localMode) {
                        val cabecalho = if (titulo.isNotEmpty()) "Não foi possível reproduzir: $titulo" else "Arquivo não pôde ser reproduzido"
                        val corpo = if (detalhes.isNotEmpty()) { "\n" + detalhes } else ""
                        cabecalho + corpo + "\n⚠️ O arquivo pode estar corrompido ou com formato não suportado."
                    } else if (isRadio) {
                        val cabecalho = if (titulo.isNotEmpty()) "Falha ao reproduzir: $titulo" else "Rádio indisponível"
                        val corpo = if (detalhes.isNotEmpty()) { "\n" + detalhes } else ""
                        cabecalho + corpo + "\n⚠️ A transmissão pode estar indisponível no momento."
                    } else {
                        val cabecalho = if (titulo.isNotEmpty()) "Não foi possível reproduzir: $titulo" else "Vídeo indisponível"
                        val corpo = if (detalhes.isNotEmpty()) { "\n" + detalhes } else ""
                        cabecalho + corpo + "\n⚠️ O conteúdo pode estar indisponível, privado ou removido."
                    }

                    // The status line follows the same three-way choice as the message above.
                    activity.showStatus(
                        if (activity.localMode) "Arquivo inválido. Selecione outro."
                        else if (isRadio) "Rádio indisponível. Selecione outra."
                        else "Vídeo indisponível. Selecione outro.", true
                    )
                    activity.mediaErrorVisible = true
                    activity.playerView.visibility = View.VISIBLE
                    activity.btnNextCustom?.visibility = View.VISIBLE
                    activity.btnPrevCustom?.visibility = View.VISIBLE
                    // Play/pause is hidden while next and previous stay visible, in line with the
                    // status asking to select another item.
                    activity.btnPlayPauseCustom?.visibility = View.GONE
                    // Both branches show the same message; a non-blank currentStatusText is also
                    // cleared.
                    if (activity.currentStatusText.isNotBlank()) {
                        activity.textMediaTitle.text = especifico
                        activity.textMediaTitle.visibility = View.VISIBLE
                        activity.currentStatusText = ""
                    } else {
                        activity.textMediaTitle.text = especifico
                        activity.textMediaTitle.visibility = View.VISIBLE
                    }
                } else if (pronto) {
                    activity.loadingPending = false
                }
            }

            2 -> { // Resultados da análise de link
                var result: List<PyObject>? = null
                // Makes up to three attempts. An exception counts as a null result, and a result
                // is accepted once its second element, the title, is non-blank.
                for (t in 1..3) {
                    result = try { activity.player.callAttr("analisar_link_compartilhado", text).asList() } catch (e: Exception) { null }
                    if (result != null && result.getOrNull(1)?.toString()?.isNotBlank() == true) break
                    // Waits 1200 ms after the first failed try and 2400 ms after the second, with
                    // no wait after the third, so it sleeps at most 3.6 s.
                    if (t < 3) Thread.sleep(1200L * t)
                }
                // If every attempt fails, the fields fall back to empty strings or zero. The last
                // non-null result is still used even when its title is blank.
                val url = result?.getOrNull(0)?.toString() ?: ""
                val title = result?.getOrNull(1)?.toString() ?: ""
                val channel = result?.getOrNull(2)?.toString() ?: ""
                val infoType = result?.getOrNull(3)?.toString() ?: ""
                // hasVideo is false only when the fifth element reads exactly "0"; a missing
                // element or a null result gives true.
                val hasVideo = result?.getOrNull(4)?.toString() != "0"
                // A non-numeric or missing count becomes 0.
                val videoCount = result?.getOrNull(5)?.toString()?.toIntOrNull() ?: 0
                val videoDuration = result?.getOrNull(6)?.toString() ?: ""
                val videoUploadDate = result?.getOrNull(7)?.toString() ?: ""
                // Any other type, including an empty one, is treated as a video.
                val contentType = when (infoType) {
                    "playlist" -> ContentType.PLAYLIST
                    "channel"  -> ContentType.CANAL
                    else       -> ContentType.VIDEO
                }
                // The result is posted even when analysis failed, so the options task then gets
                // empty values.
                activity.mainHandler.post(DownloadOptionsTask(url, title, activity, channel, contentType, hasVideo, videoCount, videoDuration, videoUploadDate))
            }

            else -> { // Adicionar item à lista de resultados
                when {
                    // The sentinel text marks an item already in the list, so nothing is added.
                    text == "__JA_NA_LISTA__" -> activity.showStatus("Este item já está na lista de resultados.", true)
                    text.isBlank()            -> activity.showStatus("Não foi possível adicionar à lista.", true)
                    else -> {
                        activity.searchResults.add(text)
                        // The new item is always last, so size - 1 is its index for both the
                        // insert notice and the scroll.
                        activity.adapter.notifyItemInserted(activity.searchResults.size - 1)
                        activity.updateResultsAccessibility()
                        activity.recyclerResultados.scrollToPosition(activity.searchResults.size - 1)
                        activity.showStatus("Adicionado à lista de resultados.", false)
                    }
                }
            }
        }
    }
}
