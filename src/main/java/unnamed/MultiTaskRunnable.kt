/*
 * Does one of two jobs off the main thread, casting the untyped target, payload and extra
 * according to kind. For kind 0, it reads the duration from the track URI at index, formats it,
 * adds it to that track's title, and posts the text to the activity's main handler as an update
 * for that row. For any other kind, index is the attempt number. A task over the event log runs
 * under the coordinator's guard. Then the upload runs at once if a network is connected, or goes
 * to a guarded task if not.
 */
package unnamed

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri

import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import net.elritix.ncmusic.NcMusicActivity

/** Runs one of two background jobs, selected by [kind]. */
class MultiTaskRunnable(
    val index: Int,
    val kind: Int,
    val target: Any?,
    val payload: Any?,
    val extra: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as NcMusicActivity
                val uriStrings = payload as ArrayList<String>
                val titlesOnly = extra as ArrayList<String>
                try {
                    val retriever = MediaMetadataRetriever()
                    val durationMs = try {
                        retriever.setDataSource(activity, Uri.parse(uriStrings[index]))
                        // Missing or non-numeric duration metadata becomes 0 ms, so the row still
                        // gets a duration.
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ?.toLongOrNull() ?: 0L
                    } finally {
                        // Releasing in finally frees the retriever even when setDataSource throws
                        // on an unreadable URI.
                        retriever.release()
                    }
                    val duration = activity.formatDuration(durationMs)
                    val text = titlesOnly[index] + "\nDuração: " + duration
                    activity.mainHandler.post(NcMusicTask(activity, index, text, 2))
                } catch (e: Exception) {
                }
            }
            else -> {
                val uploadTarget = payload as TransportContext
                val onDone = extra as Runnable
                val coordinator = target as UploadCoordinator
                val guard = coordinator.guard
                try {
                    val eventLog = coordinator.eventLog
                    (guard as SynchronizationGuard).runCriticalSection(EventLogTask(3, eventLog))
                    val activeNetworkInfo: NetworkInfo? =
                        (coordinator.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                            .activeNetworkInfo
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        coordinator.upload(uploadTarget, index)
                    } else {
                        guard.runCriticalSection(UploadTask(coordinator, uploadTarget, index, 2))
                    }
                } catch (e: SynchronizationException) {
                    // Only SynchronizationException is handled here. It reschedules with index plus one, so
                    // attempt 3 becomes 4.
                    coordinator.retryScheduler.schedule(uploadTarget, index + 1, false)
                } finally {
                    // Runs after success, after rescheduling, and when any other exception
                    // escapes, so the caller always learns that the attempt ended.
                    onDone.run()
                }
            }
        }
    }
}
