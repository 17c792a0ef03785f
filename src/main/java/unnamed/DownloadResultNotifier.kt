/*
 * Builds and posts the end-of-batch download notification from a success flag, failure and success
 * counts, and a list of error texts. run waits half a second. It then posts only when succeeded is
 * false and failedCount is above zero. In that case it picks a title, an optional body and an
 * error or done icon, and notifies through the service's notification manager under
 * DownloadService.NOTIFICATION_DL_ID. When succeeded is true or failedCount is zero, nothing is
 * posted.
 */
package unnamed

import android.app.Notification
import androidx.core.app.NotificationCompat
import net.elritix.ncmusic.DownloadService

class DownloadResultNotifier(
    val succeeded: Boolean,
    val failedCount: Int,
    val errors: List<String>,
    val message: String,
    val successCount: Int,
    val service: DownloadService,
) : Runnable {
    override fun run() {
        // The title starts as message, and the single-failure case with no error texts leaves it
        // unchanged.
        var titulo = message
        var corpo: String? = null
        // The half-second pause happens on every run, including runs that post nothing, and it
        // blocks whichever thread runs this.
        Thread.sleep(500L)
        if (!succeeded && failedCount > 0) {
            when {
                // With one failure and at least one error text, the title names only the first
                // error, and no body is set.
                failedCount == 1 && errors.size > 0 -> {
                    titulo = "Erro ao baixar: ${errors[0]}"
                }
                // A single download without errors keeps the given message.
                failedCount == 1 -> {}
                errors.isNotEmpty() -> {
                    if (successCount == 0) {
                        // For example, 0 successes and 2 errors give the title "2 itens não
                        // puderam ser baixados" and a body with one "• " line per error.
                        titulo = "${errors.size} ${if (errors.size == 1) "item não pôde ser baixado" else "itens não puderam ser baixados"}"
                        corpo = errors.joinToString(
                            separator = "\n",
                            transform = { e -> "• $e" },
                        )
                    } else {
                        titulo = "Downloads concluídos com erros"
                        val partes = mutableListOf<String>()
                        // For example, 3 successes and 1 error give the line "3 itens baixados com
                        // sucesso", then "1 item não pôde ser baixado:", then the bullet lines.
                        partes.add("$successCount ${if (successCount == 1) "item baixado" else "itens baixados"} com sucesso")
                        partes.add("${errors.size} ${if (errors.size == 1) "item não pôde ser baixado" else "itens não puderam ser baixados"}:")
                        partes.add(
                            errors.joinToString(
                                separator = "\n",
                                transform = { e -> "• $e" },
                            ),
                        )
                        corpo = partes.joinToString("\n")
                    }
                }
                else -> {
                    // Reached when failedCount is above one but errors is empty, so the body
                    // reports only successCount.
                    titulo = "Downloads concluídos"
                    corpo = "$successCount ${if (successCount == 1) "item baixado" else "itens baixados"} com sucesso"
                }
            }
            val icone =
                if (errors.size > 0 && successCount == 0) {
                    // The error icon appears only when there are error texts and nothing
                    // succeeded, so a partial success still shows the done icon.
                    android.R.drawable.stat_notify_error
                } else {
                    android.R.drawable.stat_sys_download_done
                }
            val builder =
                NotificationBuilder(
                    service,
                    "nc_music_download",
                )
            builder.notification.icon = icone
            builder.contentTitle = NotificationBuilder.limitCharSequenceLength(titulo)
            // Not ongoing.
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, false)
            builder.silent = true
            // Auto-cancel.
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
            // A null or blank body leaves the notification with only a title and no expanded
            // style.
            if (corpo != null && corpo.isNotBlank()) {
                builder.contentText = NotificationBuilder.limitCharSequenceLength(corpo)
                val estilo = NotificationCompat.BigTextStyle()
                // The collapsed text is length-limited, while BigTextStyle receives the full body,
                // so the expanded view can show every error line.
                estilo.bigText(corpo)
                builder.setStyle(estilo)
            }
            service.notificationManager.notify(
                DownloadService.NOTIFICATION_DL_ID,
                builder.build(),
            )
        }
    }
}
