/*
 * A callback object that implements several platform and library interfaces. kind matters only to
 * execute; each other method casts target to the type it needs. execute runs one of several SQLite
 * jobs on an EventStore, each in a transaction that commits only if the block finishes. For any
 * unlisted kind, execute instead schedules every transport context the store returns.
 * onActivityResult starts timed work in the home activity after a successful result.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.Display
import androidx.activity.result.ActivityResult
import androidx.media3.common.util.Consumer
import androidx.media3.exoplayer.video.VideoFrameReleaseHelper
import androidx.media3.extractor.text.CuesWithTiming
import com.google.android.gms.tasks.Task
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import net.elritix.ncmusic.TelaInicialActivity
import okhttp3.Call
import okhttp3.EventListener

class MultiCallback(@JvmField val kind: Int, @JvmField val target: Any?) : Consumer<Any?>, ResultCallback, TaskCallback, EventListener.Factory, CriticalSection, DisplayChangeListener {
    override fun onDefaultDisplayChanged(display: Display?) {
        // Passes the new display to the helper's refresh-rate update by method name rather than
        // through a direct call.
        LibraryPrivate.call(target as VideoFrameReleaseHelper, "updateDefaultDisplayRefreshRateParams", display)
    }

    override fun accept(o: Any) {
        (target as CueConsumer).handleCues(o as CuesWithTiming)
    }

    /**
     * Each completed task counts the latch down by one, whatever the task's result.
     */
    override fun then(task: Task<Any?>): Any? {
        (target as CountDownLatch).countDown()
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? {
        when (kind) {
            2 -> {
                val store = target as EventStore
                val counter = MetricsAccumulator(1)
                val map = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = store.getDatabase()
                database.beginTransaction()
                // Every dropped-event row goes through CursorHandler, whose result is the
                // MetricsSnapshot returned; an exception skips setTransactionSuccessful, so the
                // transaction ends uncommitted.
                val metrics = try {
                    val value = EventStore.withCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        CursorHandler(store, map, counter, 5)
                    ) as MetricsSnapshot
                    database.setTransactionSuccessful()
                    value
                } finally {
                    database.endTransaction()
                }
                return metrics
            }
            3 -> {
                val store = target as EventStore
                // Events older than the cleanup age are purged; e.g. with now at 10,000,000 ms and
                // cleanupAgeMs at 7,000,000, the cutoff is 3,000,000, so only timestamps below
                // that go.
                val cutoff = store.clock.now() - store.config.cleanupAgeMs
                val database: SQLiteDatabase = store.getDatabase()
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    // Per-transport counts of the events to be removed are read before the delete,
                    // which uses the same cutoff argument.
                    EventStore.withCursor(
                        database.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            args
                        ),
                        CursorCallback(19, store)
                    )
                    val count = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                return deleted
            }
            4 -> {
                val store = (target as StoreHolder).store as EventStore
                val database: SQLiteDatabase = store.getDatabase()
                database.beginTransaction()
                try {
                    // Clearing the dropped-event table and stamping the upload time share one
                    // transaction, so both apply or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
        }
        // Any kind other than 2, 3 and 4 lands here: each context returned by the store query is
        // scheduled with the same arguments 1 and false.
        val initializer = target as PendingWorkScheduler
        for (context in (initializer.store as EventStore).runInTransaction(StoreQuery(28)) as Iterable<TransportContext>) {
            initializer.scheduler.schedule(context, 1, false)
        }
        return null
    }

    override fun create(call: Call): EventListener {
        // Every call gets the same listener instance, target.
        return target as EventListener
    }

    override fun onActivityResult(o: Any?) {
        val result = o as ActivityResult
        val activity = target as TelaInicialActivity
        // -1 is Activity.RESULT_OK; other results are ignored.
        if (result.resultCode == -1) {
            val sharedPrefs = activity.getSharedPreferences(activity.gatePrefsName, Context.MODE_PRIVATE)
            // A missing stored value reads as 0, and the runner is handed to the activity's
            // executor.
            val accessUntil = sharedPrefs.getLong(activity.accessUntilKey, 0L)

            activity.executor.execute(TimedTaskRunner(activity, accessUntil, 1))
        }
    }
}
