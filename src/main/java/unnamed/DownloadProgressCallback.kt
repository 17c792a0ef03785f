/*
 * Serves two roles through four untyped constructor fields, which each apply casts differently. As
 * a ResultMapper, it forwards them with the input to a static method of
 * MediaLibrarySession.Callback through LibraryPrivate.callStatic. As an FFmpeg StatisticsCallback,
 * it turns encoding time into a 93–99% progress broadcast and notification for DownloadService.
 * Only the casts of the apply actually invoked need to hold.
 */
package unnamed

import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession

import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback

import kotlin.jvm.internal.Ref

import net.elritix.ncmusic.DownloadService

class DownloadProgressCallback(
    private val service: Any?,
    private val totalDuration: Any?,
    private val ffmpegLog: Any?,
    private val item: Any?
)  : StatisticsCallback, ResultMapper {
    override fun apply(input: Any?): TopicsResult {
        return TopicsResult.of(LibraryPrivate.callStatic(MediaLibraryService.MediaLibrarySession.Callback::class.java, "lambda\$onSubscribe\$0", service as MediaSession.ControllerInfo,
            totalDuration as MediaLibraryService.MediaLibrarySession,
            ffmpegLog as String, item as MediaLibraryService.LibraryParams,
            input as LibraryResult<*>) as com.google.common.util.concurrent.ListenableFuture<*>)
    }


    override fun apply(statistics: Statistics) {
        val downloadService = service as DownloadService
        val duration = totalDuration as Ref.LongRef
        val log = ffmpegLog as StringBuilder
        val downloadItem = item as DownloadTask
        with(downloadService) {
        // A pending cancel or skip stops the running session instead of reporting progress.
        if (cancelAll || skipCurrent) {
            currentSession?.cancel()
            return
        }
        // Duration is parsed lazily from the accumulated log and shared through the LongRef; a
        // parse that gives 0 is retried on the next callback.
        if (duration.element == 0L) {
            duration.element = DownloadService.parseDuration(log.toString())
        }
        val total = duration.element
        if (total > 0L) {
            val elapsed = statistics.time.toDouble()   // ms
            if (elapsed > 0) {
                // Maps elapsed seconds onto 93–99%: with total 200 and time 100000 ms, 6 * 100 /
                // 200 + 93 = 96.
                val ffPct = (6f * (elapsed / 1000).toFloat() / total + 93)
                    .toInt()
                    .coerceIn(93, 99)
                sendProgressBroadcast(
                    downloadItem.titulo, ffPct,
                    "Processando… $ffPct%", currentIndex, totalCount, ""
                )
                updateNotification(ffPct, "Baixando ($currentIndex de $totalCount): ${downloadItem.titulo} - $ffPct%")
            }
        }
    }
    }
}
