/*
 * Runs one of two playback-service steps, chosen by which constructor built it. The (text,
 * service, url) constructor sets kind 1, which loads a new stream; the (service, text, url)
 * constructor sets kind 0, which reports a playback error and may schedule a retry. The load path
 * resets the service's error fields, puts the service in the foreground with its notification and
 * broadcasts a new-media intent locally. It then replaces the player's content with a media source
 * chosen from the URL and starts playing.
 */
package unnamed

import android.content.Intent
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import net.elritix.ncmusic.MediaPlaybackService

class MediaStartTask : Runnable {

    val kind: Int     // branch selector
    val text: String  // error type in one branch, pending title in the other
    val service: MediaPlaybackService
    val url: String   // stream URL, or the failed title in the error branch

    /**
     * Only the argument order tells the two constructors apart, so swapping service and text at a
     * call site selects the other branch.
     */
    constructor(text: String, service: MediaPlaybackService, url: String) {
        kind = 1
        this.text = text
        this.service = service
        this.url = url
    }

    constructor(service: MediaPlaybackService, text: String, url: String) {
        kind = 0
        this.service = service
        this.text = text
        this.url = url
    }

    override fun run() {
        when (kind) {
            0 -> {
                val errorTitle = text

                var title = ""
                // The title stays empty when lastTitle is empty, and currentTitle is only
                // overwritten with a non-empty value.
                if (service.lastTitle.isNotEmpty()) title = service.lastTitle
                if (title.isNotEmpty()) service.currentTitle = title

                service.sendPlaybackError(title, errorTitle, url)
                if (service.shuffle || service.autoplay || service.repeatMode > 0) {
                    // A PlaybackServiceTask of kind 5 is posted after 1000 ms, but only when
                    // shuffle, autoplay or a repeat mode is on.
                    Handler(service.mainLooper).postDelayed(PlaybackServiceTask(service, 5), 1000)
                }
            }
            else -> {
                val title = text

                // An empty title leaves the previous currentTitle in place.
                if (title.isNotEmpty()) service.currentTitle = title
                // Reseta estados de erro a cada nova mídia carregada
                service.streamError = false
                service.errorTitle = ""
                service.retryAttempts = 0
                service.startForeground(1, service.buildNotification(false))
                LocalBroadcastManager.getInstance(service).sendBroadcast(Intent("net.elritix.ncmusic.NOVA_MIDIA"))
                val exoPlayer = service.exoPlayer
                // The player is stopped and cleared first so that items from earlier media do not
                // stay queued behind the new source.
                exoPlayer.stop()
                exoPlayer.clearMediaItems()
                // Separa URL real e headers
                val parts = url.split("|||")
                val mediaUrl = parts[0]
                val headers = mutableMapOf<String, String>()
                for (i in 1 until parts.size) {
                    val eq = parts[i].indexOf('=')
                    // eq > 0 skips parts with no '=' or with an empty name. Only the first '='
                    // splits, so a value may itself contain '='. When a name repeats, the last
                    // value wins.
                    if (eq > 0) headers[parts[i].substring(0, eq)] = parts[i].substring(eq + 1)
                }
                // Factory com headers
                val dataSourceFactory = DefaultHttpDataSource.Factory().apply {
                    if (headers.isNotEmpty()) setDefaultRequestProperties(headers)
                }
                // The HLS test is broad and ignores case: any URL containing "m3u8" or "hls"
                // anywhere is treated as HLS. HLS also wins when the URL matches ".mpd" too.
                val isHls = mediaUrl.contains(".m3u8", true) ||
                        mediaUrl.contains("m3u8", true) || mediaUrl.contains("hls", true)
                val isDash = mediaUrl.contains(".mpd", true)
                val mediaSource = when {
                    isHls -> HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(mediaUrl))
                    isDash -> DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(mediaUrl))
                    else -> ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(mediaUrl))
                }
                exoPlayer.setMediaSource(mediaSource)
                exoPlayer.prepare()
                exoPlayer.play()
            }
        }
    }
}
