package unnamed

/** One item of DownloadService's queue, as it came in with ACTION_DOWNLOAD. */
class DownloadTask(
    val url: String,
    val titulo: String,
    val artista: String,
    val album: String,
    val tipo: String,
    val destFolder: String,
    val formato: String,
    val sampleRate: String,
    val bitrate: String,
)
