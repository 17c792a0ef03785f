/*
 * Builds and shows the download-choice dialog for a resolved link. A blank URL or title is
 * rejected with a status message. Otherwise it reads the preferred audio format and composes a
 * subtitle and option labels for the content type. The labels and all link details then go to
 * SearchResultClickListener, which handles the chosen item.
 */
package unnamed

import android.app.AlertDialog
import androidx.preference.PreferenceManager
import net.elritix.ncmusic.NcMusicActivity

class DownloadOptionsTask(
    val url: String,
    val title: String,
    val activity: NcMusicActivity,
    val channel: String,
    val contentType: ContentType, // tipo do conteúdo
    val showVideoOption: Boolean,
    val itemCount: Int,        // número de vídeos
    val duration: String,
    val publishDate: String
) : Runnable {

    override fun run() {
        if (url.isBlank() || title.isBlank()) {
            activity.showStatus("Não foi possível obter informações desse link.", true)
            return
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Falls back to "mp3" both when the key is absent and when a null string is stored. The
        // format only changes label text; for example, "flac" shows as "(FLAC)".
        val format = prefs.getString("audio_formato", "mp3") ?: "mp3"

        val optionFormatNome = format.uppercase()

        // Escolhe o subtítulo do título do diálogo com base no tipo
        val subtitle = when (contentType) {
            // The item count is shown only when it is positive: 12 gives "Canal · " followed by
            // formatVideoCount(12), while 0 gives plain "Canal".
            ContentType.CANAL -> if (itemCount > 0) "Canal · ${activity.formatVideoCount(itemCount)}" else "Canal"
            ContentType.PLAYLIST -> if (itemCount > 0) "Playlist · ${activity.formatVideoCount(itemCount)}" else "Playlist"
            else -> "Vídeo"
        }

        // Labels das opções baseadas no tipo
        val opcaoAudio = when (contentType) {
            ContentType.PLAYLIST -> "Baixar playlist em áudio ($optionFormatNome)"
            ContentType.CANAL -> "Baixar canal em áudio ($optionFormatNome)"
            else -> "Baixar áudio ($optionFormatNome)"
        }
        val opcaoVideo = when (contentType) {
            ContentType.PLAYLIST -> "Baixar playlist em vídeo (MP4)"
            ContentType.CANAL -> "Baixar canal em vídeo (MP4)"
            else -> "Baixar vídeo (MP4)"
        }

        // The option order is fixed: add to results, then audio, then video only if
        // showVideoOption. Indexes 0 and 1 therefore always exist, and index 2 exists only
        // sometimes.
        val opcoes = buildList {
            add("Adicionar à lista de resultados")
            add(opcaoAudio)
            if (showVideoOption) add(opcaoVideo)
        }.toTypedArray()

        // opcaoVideo is passed to the listener even when it is not in the list. The cancel button
        // has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle("$title\n$subtitle")
            .setItems(
                opcoes, SearchResultClickListener(
                    opcoes, activity, url,
                    title, channel,
                    contentType, duration, publishDate, opcaoVideo
                )
            )
            .setNegativeButton("Cancelar", null)
            .show()
    }
}
