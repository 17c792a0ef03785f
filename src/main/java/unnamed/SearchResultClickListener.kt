/*
 * Reacts to a choice in an options dialog by matching the chosen label: the fixed add label queues
 * a SearchAddTask on a new thread, a label equal to videoText starts a video download, and any
 * other label starts an audio download. The add label is checked first, so it wins if videoText
 * has the same text.
 */
package unnamed

import android.content.DialogInterface
import net.elritix.ncmusic.NcMusicActivity

class SearchResultClickListener(
    val options: Array<String>,
    val activity: NcMusicActivity,
    val url: String,
    val title: String,
    val channel: String,
    val type: ContentType,
    val duration: String,
    val publishDate: String,
    val videoText: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        // which indexes options directly; a value outside its bounds throws.
        val selected = options[which]

        when {

            selected == "Adicionar à lista de resultados" -> {
                // Any type other than PLAYLIST and CANAL is sent as "video".
                val typeName = when (type) {
                    ContentType.PLAYLIST -> "playlist"
                    ContentType.CANAL -> "channel"
                    else -> "video"
                }
                // The add task runs on its own thread, so onClick returns without waiting for it.
                Thread(
                    SearchAddTask(

                            activity,
                            url,
                            title,
                            channel,
                            typeName,
                            duration,
                            publishDate

                    )
                ).start()
            }

            selected == videoText -> {

                activity.startDownload(
                        url,
                        title,
                        channel,
                        type,
                        "video"
                )

            }

            else -> {

                activity.startDownload(
                        url,
                        title,
                        channel,
                        type,
                        "audio"
                )

            }
        }
    }
}
