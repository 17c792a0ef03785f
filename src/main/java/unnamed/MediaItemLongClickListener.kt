/*
 * Handles a long press on a media list item by showing an options dialog, but only when local mode
 * is off or a search is running. If the media service is not bound yet, it shows a wait message
 * instead. Otherwise it asks the Python player for the item's type, URL, site and radio status,
 * and builds download and share options from them. A favorite toggle goes just before Compartilhar
 * whenever a URL is known. The press is always consumed, even when nothing is shown.
 */
package unnamed

import android.app.AlertDialog
import android.view.View
import androidx.preference.PreferenceManager
import net.elritix.ncmusic.NcMusicActivity

class MediaItemLongClickListener(
    val index: Int,
    val mediaTitle: String,
    val activity: NcMusicActivity
) :
    View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // Fora do modo local, ou durante uma busca, mostra o diálogo de opções
        if (!activity.localMode || activity.searching) {
            var site = ""
            var type = "video"

            if (activity.serviceBound && activity.mediaService != null) {
                val player = activity.player

                val contentType = try {
                    // A count that is not numeric becomes 0, so any index falls outside the range
                    // and the item is treated as DESCONHECIDO. For example, with totalVideos 5,
                    // index 5 is also DESCONHECIDO.
                    val totalVideos =
                        player.callAttr("get_total_videos_atual").toString().toIntOrNull() ?: 0
                    if (index in 0..<totalVideos) {
                        when (player.callAttr("get_tipo_item", index)?.toString() ?: "video") {
                            "playlist" -> ContentType.PLAYLIST
                            "channel" -> ContentType.CANAL
                            else -> ContentType.VIDEO
                        }
                    } else ContentType.DESCONHECIDO
                } catch (_: Exception) {
                    // A failing Python call falls back to VIDEO, unlike an out-of-range index.
                    ContentType.VIDEO
                }

                val url = try {
                    // If the URL cannot be read it stays blank, which hides the favorite option
                    // and skips the favorites lookup.
                    player.callAttr("get_url_item", index)?.toString() ?: ""
                } catch (_: Exception) {
                    ""
                }

                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val formato = prefs.getString("audio_formato", "mp3") ?: "mp3"
                // The stored audio format is uppercased for the labels, so "mp3" appears as MP3.
                val sufixo = formato.uppercase()

                // Consulta o site atual para decidir se oferece download de vídeo
                val sitesQueNaoBaixamVideo = setOf("soundcloud")
                try {
                    activity.player.callAttr("get_site")?.toString()
                        ?.let { site = it }
                } catch (_: Exception) {
                }
                // If get_site fails, site stays empty, which is not in the set, so video download
                // remains offered. The match is exact and case-sensitive.
                val podeBaixarVideo = site !in sitesQueNaoBaixamVideo

                // Verifica categorias especiais via Python
                val ehRadio = try {
                    activity.player.callAttr("get_tipo_item", index)?.toString() == "radio"
                } catch (_: Exception) {
                    false
                }
                // Radio takes precedence: a title with the red-dot marker counts as live only when
                // the item is not a radio.
                val ehLive = !ehRadio && mediaTitle.contains("🔴")

                // Detecta tipo de item para favoritos via título + contexto Python
                val tipoFavorito = when {
                    ehRadio -> "radio"
                    ehLive -> type
                    contentType == ContentType.PLAYLIST -> "playlist"
                    contentType == ContentType.CANAL -> "channel"
                    else -> type
                }

                // Verifica se o item já está nos favoritos
                val jaFavorito = url.isNotBlank()
                        && FavoriteStore.isFavorite(activity, tipoFavorito, url)
                val favoritarLabel =
                    if (jaFavorito) "Remover dos favoritos" else "Favoritar"

                // Radio, live and DESCONHECIDO items offer only Compartilhar. Every list built
                // here ends with Compartilhar.
                val baseOpcoes = when {
                    ehRadio -> arrayOf("Compartilhar")
                    ehLive -> arrayOf("Compartilhar")
                    else -> when (contentType) {
                        ContentType.VIDEO -> {
                            buildList {
                                add("Baixar áudio ($sufixo)")
                                if (podeBaixarVideo) add("Baixar vídeo (MP4)")
                                add("Compartilhar")
                            }.toTypedArray()
                        }

                        ContentType.PLAYLIST -> {
                            buildList {
                                add("Baixar playlist em áudio ($sufixo)")
                                if (podeBaixarVideo) add("Baixar playlist em vídeo (MP4)")
                                add("Compartilhar")
                            }.toTypedArray()
                        }

                        ContentType.CANAL -> {
                            buildList {
                                add("Baixar canal em áudio ($sufixo)")
                                if (podeBaixarVideo) add("Baixar canal em vídeo (MP4)")
                                add("Compartilhar")
                            }.toTypedArray()
                        }

                        ContentType.DESCONHECIDO -> arrayOf("Compartilhar")
                    }
                }
                // Insere "Favoritar/Desfavoritar" imediatamente antes de "Compartilhar" (última opção)
                val opcoes = if (url.isBlank()) {
                    baseOpcoes
                } else if (baseOpcoes.isEmpty()) {
                    arrayOf(favoritarLabel)
                } else {
                    val semShare = baseOpcoes.dropLast(1).toTypedArray()
                    val share = arrayOf(baseOpcoes.last())
                    semShare + arrayOf(favoritarLabel) + share
                }
                // Only the first line of a multi-line title is used as the dialog heading.
                val dialogTitle = mediaTitle.lines().firstOrNull() ?: mediaTitle

                // The click listener receives the same opcoes array that is displayed, along with
                // url, index, tipoFavorito and contentType.
                AlertDialog.Builder(activity)
                    .setTitle(dialogTitle)
                    .setItems(
                        opcoes,
                        ShareFavoriteClickListener(
                            opcoes, url, activity,
                            index, tipoFavorito, mediaTitle, contentType
                        )
                    )
                    .setNegativeButton("Cancelar", null)
                    .show()
            } else {
                activity.showStatus("Aguarde o serviço conectar.", true)
            }
        }

        // Returning true consumes the long press on every path, including local mode outside a
        // search, where nothing is shown.
        return true
    }
}
