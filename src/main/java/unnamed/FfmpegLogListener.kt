package unnamed

import com.arthenica.ffmpegkit.Log
import com.arthenica.ffmpegkit.LogCallback

import kotlin.jvm.internal.Ref

import net.elritix.ncmusic.DownloadService

/**
 * Collects the conversion's FFmpeg log (kind 2). DownloadProgressCallback reads the input's
 * "Duration:" from it and keeps it in [duration].
 */
class FfmpegLogListener(
    val logs: StringBuilder,
    val duration: Ref.LongRef,
    val service: DownloadService,
    val kind: Int,
) : LogCallback {
    override fun apply(log: Log) {
        logs.append(log.message)
    }
}
