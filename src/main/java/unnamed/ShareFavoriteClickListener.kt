/*
 * Handles a choice in an item's options dialog by matching the chosen label text. It shares the
 * item URL, toggles the item as a favorite through FavoriteStore, or starts a download on a new
 * thread. Only the download choices need the server online, because that check comes after the
 * share and favorite branches.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import net.elritix.ncmusic.NcMusicActivity

class ShareFavoriteClickListener(
    @JvmField val options: Array<String>,
    @JvmField val urlItem: String,
    @JvmField val activity: NcMusicActivity,
    @JvmField val itemIndex: Int,
    @JvmField val favoriteType: String,
    @JvmField val displayTitle: String,
    @JvmField val itemType: ContentType,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when {
            // Labels are compared as exact strings; a label that matches none of the share or
            // favorite texts falls through to the download branches.
            options[which] == "Compartilhar" -> {
                if (urlItem.isBlank()) {
                    activity.showStatus("URL não disponível.", true)
                    return
                }
                val intent = Intent(Intent.ACTION_SEND).apply {
                    this.type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, urlItem)
                }
                activity.startActivity(Intent.createChooser(intent, "Compartilhar via"))
            }
            options[which] == "Favoritar" || options[which] == "Remover dos favoritos" -> {
                val rawItem = try {
                    // A null result or any exception gives an empty string, which the blank check
                    // below reports as a failure.
                    activity.player.callAttr("obter_item_bruto", itemIndex)?.toString().orEmpty()
                } catch (e: Exception) {
                    ""
                }
                if (rawItem.isBlank()) {
                    activity.showStatus("Não foi possível favoritar este item.", true)
                    return
                }
                // The returned Boolean picks the wording: true gives the added message, false the
                // removed one.
                val added = FavoriteStore.toggleFavorite(activity, favoriteType, urlItem, rawItem)
                val categoryInfo = activity.categoryLabels[favoriteType]
                // An unknown category falls back to masculine wording. For example, no entry for
                // favoriteType and the title Song give: O item "Song" foi adicionado aos
                // favoritos.
                val article = if (categoryInfo?.feminine == true) "A" else "O"
                val label = categoryInfo?.singular ?: "item"
                // Only the first line of the title goes into the status message.
                val safeTitle = displayTitle.lines().firstOrNull() ?: displayTitle
                activity.showStatus(
                    if (added) {
                        "$article $label \"$safeTitle\" foi ${if (categoryInfo?.feminine == true) "adicionada" else "adicionado"} aos favoritos."
                    } else {
                        "$article $label \"$safeTitle\" foi ${if (categoryInfo?.feminine == true) "removida" else "removido"} dos favoritos."
                    },
                    false,
                )
            }
            !activity.serverOnline -> activity.showStatus("Servidor offline. Aguarde a conexão.", true)
            else -> {
                // Any label containing áudio selects audio mode, and every other label selects
                // video.
                val modoEscolhido = if (options[which].contains("áudio")) "audio" else "video"
                // A video downloads one item, a playlist or channel loads its list first, other types do
                // nothing.
                when (itemType) {
                    ContentType.VIDEO -> {
                        activity.showStatus("Adicionado à fila de download…", false)
                        // The download runs on a new thread, so the click handler returns at once.
                        Thread(NcMusicTask(activity, itemIndex, modoEscolhido, 0)).start()
                    }
                    ContentType.PLAYLIST, ContentType.CANAL -> {
                        activity.showStatus("Carregando lista para download…", false)
                        Thread(ActivityTask(activity, itemIndex, displayTitle, modoEscolhido)).start()
                    }
                    else -> Unit
                }
            }
        }
    }
}
