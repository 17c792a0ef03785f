/*
 * Runnable work items for the music activity. One reads download info from the player object and
 * starts the download service with the saved audio preferences. One reads a media file's duration
 * and posts the formatted value back through the main handler. The third replaces a row's title,
 * but only in local mode. The first two branches catch and drop every Exception, so a failure
 * leaves the UI unchanged.
 */
package unnamed

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import androidx.preference.PreferenceManager
import net.elritix.ncmusic.DownloadService
import net.elritix.ncmusic.NcMusicActivity

/**
 * kind picks the work: 0 queues a download, 1 reads a media duration, and any other value
 * updates a row in local mode.
 */
class NcMusicTask(
        val activity: NcMusicActivity,
        val index: Int,
        val text: String,
        val kind: Int
) : Runnable {

    /**
     * Fixes kind to 1, the duration branch; the argument order differs from the primary
     * constructor.
     */
    constructor(
            index: Int,
            path: String,
            activity: NcMusicActivity
    ) : this(activity, index, path, 1)

    override fun run() {
        when (kind) {
            0 -> {
                try {
                    // The callAttr result may be null. Otherwise its list is read by position: 0
                    // as the url, 1 as the title, 2 as the artist and 3 as the album.
                    val infoObj = activity.player.callAttr("get_download_info", index)
                    val infoList = infoObj?.asList()
                    if (infoList != null) {
                        val url = infoList.getOrNull(0)?.toString()
                        // A missing url stops the branch and no intent is sent. A missing title
                        // becomes "Sem título", and a missing artist or album becomes an empty
                        // string.
                        if (url != null) {
                               val titulo = infoList.getOrNull(1)?.toString() ?: "Sem título"
                               val artista = infoList.getOrNull(2)?.toString() ?: ""
                               val albumPlaylist = infoList.getOrNull(3)?.toString() ?: ""
                    
                               // Carrega preferências de áudio
                               val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                               // getString can still return null for a stored null, so each elvis
                               // operator repeats the default.
                               val formatoAudio = prefs.getString("audio_formato", "mp3") ?: "mp3"
                               val sampleRate = prefs.getString("audio_sample_rate", "44100") ?: "44100"
                               val bitrate = prefs.getString("audio_bitrate", "128") ?: "128"
                    
                               val intent = Intent(activity, DownloadService::class.java).apply {
                                    action = "net.elritix.ncmusic.ACTION_DOWNLOAD"
                                    putExtra("extra_url", url)
                                    putExtra("extra_titulo", titulo)
                                    putExtra("extra_artista", artista)
                                    putExtra("extra_album", albumPlaylist)
                                    // In this branch the text is sent as the download type.
                                    putExtra("extra_tipo", text)
                                    putExtra("extra_pasta_destino", "")
                                    putExtra("extra_formato_audio", formatoAudio)
                                    putExtra("extra_sample_rate", sampleRate)
                                    putExtra("extra_bitrate", bitrate)
                               }
                                
                               // From API 26 the intent goes to
                               // ChannelBuilder.startForegroundService, while older versions call
                               // startService directly.
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    ChannelBuilder.startForegroundService(activity, intent)
                               } else {
                                    activity.startService(intent)
                               }
                        }
                    }
                } catch (_: Exception) {}
            }
            1 -> {
                try {
                    val mmr = MediaMetadataRetriever()
                    val durationMs = try {
                        if (text.startsWith("content://")) {
                            mmr.setDataSource(activity, Uri.parse(text))
                        } else {
                            mmr.setDataSource(text)
                        }
                        // If the duration is missing or not numeric, the result becomes 0.
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                    } finally {
                        // Release runs in finally, so the retriever is freed even when
                        // setDataSource throws. That exception still reaches the outer catch.
                        mmr.release()
                    }
                    // A zero duration posts nothing, so the row keeps whatever it showed before.
                    if (durationMs > 0) {
                        val dur = activity.formatDuration(durationMs)
                        // The result reaches the activity through mainHandler as an ActivityTask
                        // instead of touching the views here.
                        activity.mainHandler.post(ActivityTask(index, activity, text, dur))
                    }
                } catch (_: Exception) {
                }
            }
            else -> {
                if (activity.localMode) {
                    // Indices at or past searchResults.size are ignored. When the index is valid,
                    // both lists get the same text and only that row is redrawn.
                    if (index < activity.searchResults.size) {
                        activity.localTitles[index] = text
                        activity.searchResults[index] = text
                        activity.adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }
}
