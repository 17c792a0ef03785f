package unnamed

import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback

/** Completion callback of the conversion (kind 3): DownloadService polls the session's state instead. */
class SessionCompleteListener(val kind: Int) : FFmpegSessionCompleteCallback {
    override fun apply(session: FFmpegSession) {}
}
