package unnamed

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import androidx.media3.common.Player
import net.elritix.ncmusic.NcMusicActivity

// ─── Conexão com o MediaPlaybackService ─────────────────
class PlaybackServiceConnection(
    private val activity: NcMusicActivity
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // The binder must be a ServiceBinder. Any other type fails with ClassCastException.
        val mediaService = (service as ServiceBinder).service
        activity.mediaService = mediaService
        activity.serviceBound = true

        // This throws if the binder carried no service.
        activity.player = mediaService!!.getPyPlayer()
        activity.exoPlayer = activity.mediaService?.exoPlayer

        activity.playerView.player = activity.exoPlayer
        if (activity.exoPlayer != null) {
            activity.exoPlayer!!.addListener(activity)
        }

        // Sincroniza a velocidade com o service recém-conectado
        activity.setPlaybackSpeed(activity.playbackSpeed)

        // Configura o menu de pesquisa
        activity.setupSearchMenu()

        // Restaura a UI se o serviço ainda tiver mídia ativa
        // The restored UI shows a paused title and the play icon. The custom buttons only reappear
        // when the title is not blank.
        if (mediaService.active) {
            val title = mediaService.currentTitle
            if (title.isNotBlank()) {
                activity.textMediaTitle.text = "Pausado: $title"
                activity.textMediaTitle.visibility = View.VISIBLE
                activity.playerView.visibility = View.VISIBLE
                activity.playerView.showController()

                // Reexibe os controles customizados
                activity.btnNextCustom?.visibility = View.VISIBLE
                activity.btnPrevCustom?.visibility = View.VISIBLE
                activity.btnPlayPauseCustom?.visibility = View.VISIBLE
                activity.btnPlayPauseCustom?.setImageResource(
                    android.R.drawable.ic_media_play
                )
            }
        }

        // Atualiza estado dos botões custom independentemente do active
        activity.refreshPlaybackControls()

        // Se o player Python não tem vídeos, descarta os resultados de pesquisa antigos
        if (activity.searching && activity.searchResults.isNotEmpty()) {
            // Any failure calling into the Python player counts as zero videos, and the old
            // results are then cleared.
            val isLocalSearch = try {
                val pyRoot = activity.player
                val countObj = pyRoot.callAttr("get_total_videos_atual")
                (countObj?.toString()?.toIntOrNull() ?: 0) > 0
            } catch (e: Exception) { false }

            if (!isLocalSearch) {
                activity.searchResults.clear()
                activity.adapter.notifyDataSetChanged()

                activity.showStatus("Conexão restaurada. Pesquise novamente.", false)
            }
        }

        // Mostra os controles se o player não estiver ocioso
        val player = activity.exoPlayer

        // Controls are shown only when the player exists and its state is not IDLE.
        if (player != null && player.playbackState != Player.STATE_IDLE) {
            activity.playerView.showController()
        }

        val pendingUri = activity.pendingExternalUri
        if (pendingUri != null) {
            // When no original URI was saved, the pending URI serves as both arguments.
            val originalUri = activity.pendingOriginalUri ?: pendingUri
            // Both fields are cleared before use, so a later reconnect does not open the same URI
            // again.
            activity.pendingExternalUri = null
            activity.pendingOriginalUri = null

            // Shared links carry the URL in the "text" query parameter. A missing parameter passes
            // an empty string.
            if (pendingUri.scheme == "ncsharedlink") {
                val sharedLink = pendingUri.getQueryParameter("text") ?: ""
                activity.handleUrlLink(sharedLink)
            } else {
                activity.requestPermissionsThen(PendingFileLoader(activity, pendingUri, originalUri))
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // The activity is removed as a listener before the player reference is dropped, so it gets
        // no more callbacks from that player.
        activity.serviceBound = false
        if (activity.exoPlayer != null) {
            activity.exoPlayer!!.removeListener(activity)
        }
        activity.playerView.player = null
        activity.mediaService = null
        activity.exoPlayer = null

        // ── Se o stop já foi solicitado, não esconde a UI ──
        if (activity.stopRequested) return

        // Esconde os controles de mídia sem fechar a Activity.
        activity.textMediaTitle.visibility = View.GONE

        // This runs only when no stop was requested. ForceStopCallback sets stopRequested, and
        // then these views stay as they are.
        activity.playerView.visibility = View.GONE

        // Esconde os controles customizados
        activity.btnNextCustom?.visibility = View.GONE
        activity.btnPrevCustom?.visibility = View.GONE
        activity.btnPlayPauseCustom?.visibility = View.GONE
    }
}
