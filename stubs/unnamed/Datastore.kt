// Stand-in: renamed androidx.datastore(-preferences) internals that the tree's copies call (compile only).
package unnamed

import android.content.Context
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

typealias Key<T> = NameKey

fun MutablePreferences.getValue(key: NameKey): Any? = get<Any?>(key)

open class CorruptionError(message: String, cause: Throwable? = null) : IOException(message, cause)

/** ReplaceFileCorruptionHandler: the tree's CompatWrapper type 20 is the implementation. */
interface CorruptionHandler { fun invokeFunction(error: CorruptionError?): Any? }

fun CorruptionHandler(produceNewData: (CorruptionError?) -> Any?): CompatWrapper = CompatWrapper(20, produceNewData)

/** Flow<Preferences> (DataStore.data). */
interface DataStream

/** DataStore: collect = updateData, getData = data. */
interface DataFlow {
    suspend fun collect(collector: suspend (Any?) -> Any?): Any?
    fun getData(): DataStream = throw UnsupportedOperationException("stand-in")
}

val DataFlow.data: DataStream get() = getData()

abstract class ReadResult

interface StoreAction

interface PipelineStage

open class DataFlowHolder(@JvmField val flow: DataFlow)

/** PreferenceDataStore.updateData's wrapper: runs the transform, then freezes the result. */
class TransformWrapper(private val transform: suspend (Any?) -> Any?, completion: Continuation<*>?) : suspend (Any?) -> Any? { override suspend fun invoke(prefs: Any?): Any? = transform(prefs).also { (it as MutablePreferences).frozen.set(true) } }

/** SingleProcessDataStore. */
open class DataStoreFiles(
    val fileProducer: () -> File,
    val corruptionHandler: CorruptionHandler? = null,
    val migrations: List<Any> = emptyList(),
    val scope: CoroutineScope? = null,
) : DataFlow {
    override suspend fun collect(collector: suspend (Any?) -> Any?): Any? = throw UnsupportedOperationException("stand-in")

    open fun process(continuation: Continuation<Any?>): Any? = throw UnsupportedOperationException("stand-in")

    companion object {
        @JvmField val lock = Any()
        @JvmField val activeFiles = LinkedHashSet<String>()

        @JvmStatic
        fun update(store: DataStoreFiles, transform: Any?, continuation: Continuation<Any?>): Any? =
            throw UnsupportedOperationException("stand-in")
    }
}

object StoreFactory {
    @JvmStatic
    fun createStore(data: Any?): Any? = throw UnsupportedOperationException("stand-in")
}

/** produceFile lambda of the preferencesDataStore delegate (its name is private to the delegate). */
class ContextCallback(val context: Context, val delegate: DataStoreDelegate, val kind: Int) : () -> File { override fun invoke(): File = throw UnsupportedOperationException("stand-in") }

/** PreferenceDataStoreFactory; `i` is the ads Dagger provider merged under this name. */
object DispatchHelper {
    @JvmField val i: InstanceFactory = object : InstanceFactory {}

    @JvmStatic
    fun create(corruptionHandler: CompatWrapper?, migrations: List<Any>, scope: CoroutineScope, produceFile: () -> File): DelegatingDataFlow =
        DelegatingDataFlow(DataStoreFiles({ SwitchFunction(0, produceFile).invoke() as File }, corruptionHandler, migrations, scope))
}
