// Stand-in: renamed Google datatransport runtime / backend-cct internals (SQLiteEventStore, Uploader, scheduler) that the tree's copies call (compile only).
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.common.util.DefaultClock
import java.io.IOException

typealias TransportContext = com.google.android.datatransport.runtime.TransportContext
typealias Priority = com.google.android.datatransport.Priority
typealias CriticalSection = SynchronizationGuard.CriticalSection<Any?>
typealias SchedulingFlag = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.Flag

/** Transport Clock; `provider` is the ads Dagger provider of the gms clock merged under this name. */
open class TimeSource {
    open fun now(): Long = System.currentTimeMillis()

    companion object {
        @JvmField val provider: InstanceFactory = object : InstanceFactory {
            override fun get(): Any = DefaultClock.getInstance()
        }
    }
}

interface ClockProvider { fun get(): Any? }

interface InstanceSource { fun get(): Any? }

open class PriorityConfig(val delta: Long, val maxAllowedDelay: Long, val flags: Set<*>)

open class SchedulerConfig(val clock: TimeSource, val values: Map<Priority, PriorityConfig>)

interface MetricsStore

interface EventStoreApi

interface MetricsSnapshot

/** SQLiteEventStore. */
open class EventStore(@JvmField val clock: TimeSource, @JvmField val config: Config) : MetricsStore, EventStoreApi {
    open class Config(val loadBatchSize: Int, val cleanupAgeMs: Long)

    /**
     * Unlike SQLiteEventStore, which opens and queries its SQLite database, this stub and the
     * store calls below it only throw UnsupportedOperationException.
     */
    open fun getDatabase(): SQLiteDatabase = throw UnsupportedOperationException("stand-in")

    open fun loadEvents(database: SQLiteDatabase, context: TransportContext, limit: Int): MutableList<PersistedEvent> =
        throw UnsupportedOperationException("stand-in")

    open fun recordLogEventDropped(count: Long, reason: LogEventDropped.Reason, logSource: String): Unit = throw UnsupportedOperationException("stand-in")

    open fun runInTransaction(work: Any?): Any? = throw UnsupportedOperationException("stand-in")

    companion object {
        /** "(id1,id2,...)" for an IN clause. */
        @JvmStatic
        fun toIdList(events: Iterable<*>): String = events.joinToString(",", "(", ")") { (it as PersistedEvent).id.toString() }

        /**
         * The datatransport tryWithCursor applies the function to the cursor and closes the cursor
         * in a finally block. This stub throws without calling the handler or closing the cursor.
         */
        @JvmStatic
        fun withCursor(cursor: android.database.Cursor, handler: Any?): Any? = throw UnsupportedOperationException("stand-in")
    }
}

open class MetadataEntry(val name: String, val value: String)

interface EventUploader {
    val eventStore: Any?
    val metricsRecorder: Any?
}

open class MetricsAccumulator(val kind: Int)

open class CursorHandler(val store: EventStore, val map: MutableMap<Any?, Any?>, val counter: MetricsAccumulator, val kind: Int)

open class CursorCallback(val kind: Int, val store: EventStore)

open class StoreQuery(val kind: Int)

interface StoreHolder { val store: Any? }

interface PendingWorkScheduler {
    val store: Any?
    val scheduler: WorkScheduler
}

/** gms Continuation: MultiCallback.then. */
interface TaskCallback { fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? }

/** Uploader. */
interface UploadCoordinator {
    val context: Context
    val eventLog: Any?
    val guard: Any?
    val retryScheduler: WorkScheduler
    fun upload(target: TransportContext, attempt: Int)
}

open class EventLogTask(val kind: Int, val target: Any?) : CriticalSection { override fun execute(): Any? = throw UnsupportedOperationException("stand-in") }

open class UploadTask(val coordinator: UploadCoordinator, val target: TransportContext, val attempt: Int, val kind: Int) : CriticalSection { override fun execute(): Any? = throw UnsupportedOperationException("stand-in") }

interface FieldEncoder {
    @Throws(IOException::class)
    fun encode(value: Any?, context: Any?)
}

open class FieldKey(@JvmField val name: String) {
    companion object {
        @JvmStatic
        fun of(name: String): FieldKey = FieldKey(name)
    }
}

interface EncoderContext {
    @Throws(IOException::class)
    fun add(field: FieldKey, value: Any?): EncoderContext
}

interface ProductInfo

open class ProductInfoData(@JvmField val originAssociatedProductId: Int?) : ProductInfo
