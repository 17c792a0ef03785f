// Stand-in: renamed Firebase sessions / crashlytics / common / components / encoders internals that the tree's copies call (compile only).
package unnamed

import android.content.Context
import android.os.Bundle
import android.util.JsonWriter
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.InstallationTokenResult
import java.io.File
import java.io.IOException
import java.io.Writer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// ---- firebase-sessions ----

data class ProcessDetails(val processName: String, val pid: Int, val importance: Int, val isDefaultProcess: Boolean)

interface SessionInfo

interface ApplicationInfo

enum class SessionEventType { EVENT_TYPE_UNKNOWN, SESSION_START }

interface FirebaseAppProvider

interface FirebaseInstallationsProvider

interface SamplingPolicy

interface InstallationsApi

interface InstallationsClient : InstallationsApi {
    fun getId(): Task<String>
    fun getToken(): Task<InstallationTokenResult>
}

suspend fun <T> awaitResult(task: Task<T>): T = task.await()

interface AppHandle {
    val applicationContext: Context
    fun ensureNotDeleted()
}

object AppInfoProvider {
    @JvmStatic
    fun getAppInfo(app: AppHandle): Any = throw UnsupportedOperationException("stand-in")
}

interface SettingsSource {
    fun sessionsEnabled(): Boolean?
    fun samplingFraction(): Double?
    suspend fun refresh()
}

fun SettingsLoader.getFraction(): Double = fraction

/** LocalOverrideSettings: reads the manifest meta-data. */
open class ManifestOverrides : SettingsSource {
    /**
     * Starts as an empty bundle, so both getters give null until metadata is assigned, whereas the
     * SDK's LocalOverrideSettings reads the application's manifest meta-data when it is built.
     */
    var metadata: Bundle = Bundle.EMPTY

    override fun sessionsEnabled(): Boolean? =
        if (metadata.containsKey("firebase_sessions_enabled")) metadata.getBoolean("firebase_sessions_enabled") else null

    override fun samplingFraction(): Double? =
        if (metadata.containsKey("firebase_sessions_sampling_rate")) metadata.getDouble("firebase_sessions_sampling_rate") else null

    override suspend fun refresh() {}
}

open class ConfigFetcher(val appInfo: Any?, val blockingDispatcher: CoroutineContext)

/** RemoteSettings. */
open class ServerSettings(
    val backgroundDispatcher: CoroutineContext,
    val installations: InstallationsApi,
    val appInfo: Any?,
    val fetcher: ConfigFetcher,
    val dataStore: DataFlow,
) : SettingsSource {
    /**
     * All three members throw UnsupportedOperationException, where the SDK's RemoteSettings
     * answers from its cached settings and refreshes them from the server.
     */
    override fun sessionsEnabled(): Boolean? = throw UnsupportedOperationException("stand-in")

    override fun samplingFraction(): Double? = throw UnsupportedOperationException("stand-in")

    override suspend fun refresh(): Unit = throw UnsupportedOperationException("stand-in")
}

/** preferencesDataStore(name, corruptionHandler). */
object DataStoreDelegates {
    @JvmStatic
    fun preferencesStore(name: String, corruptionHandler: CompatWrapper?): DataStoreDelegate =
        DataStoreDelegate(name, corruptionHandler, { emptyList() }, CoroutineScope(Dispatchers.IO + SupervisorJob()))
}

object DataStoreNames { val storeName: String get() = ProcessSessionKeys.sessionDataKey }

object StoreNames { val SETTINGS: String get() = ProcessSessionKeys.sessionSettingsKey }

/** Corruption fallback: start over from empty (frozen) preferences. */
object StoreDefaults {
    @JvmField val emptyOnCorruption: (CorruptionError?) -> Any? = { e ->
        Log.w("FirebaseSessions", "CorruptionException in settings DataStore.", e)
        MutablePreferences(true)
    }
}

object FallbackLambdas {
    @JvmField val corruptionFallback: (CorruptionError?) -> Any? = { e ->
        Log.w("FirebaseSessionsRepo", "CorruptionException in sessions DataStore.", e)
        MutablePreferences(true)
    }
}

/** SessionDatastore. */
interface PreferencesRepository

open class MappedFlow(val kind: Int, val upstream: Any?, val owner: Any?) : DataFlow { override suspend fun collect(collector: suspend (Any?) -> Any?): Any? = throw UnsupportedOperationException("stand-in") }

/** The `catch` block on the stored data flow. */
open class DataErrorLambda(val kind: Int, completion: Continuation<*>?)

object CoroutineBuilders {
    @JvmStatic
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}

/** Collects the repository's mapped flow into its cached value. */
class CollectDataLambda(private val repository: PreferencesRepositoryImpl, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.dataFlow.collect { repository.cachedValue.set(it); Unit }
    }
}

object PreferenceKeys { @JvmField val SESSION_ID_KEY = SessionConstants.SESSION_ID_KEY }

/** FirebaseSessionsData. */
open class UrlRequest(val sessionId: String?)

/** FirebaseSessionsDependencies.getRegisteredSubscribers state machine. */
interface CacheRegistry { fun processEntries(continuation: Continuation<Any?>): Any? }

interface LogSink

/** FirebaseSessionsDependencies; b() = registered subscribers. */
object Ej {
    @JvmField val a = Subscribers()

    open class Subscribers {
        open fun b(): Map<Any, Any> = throw UnsupportedOperationException("stand-in")
    }
}

/** CrashlyticsAppQualitySessionsSubscriber; `b` is its session store. */
open class ec(@JvmField val b: Store) { open class Store(@JvmField var i: Any?, @JvmField var j: Any?, @JvmField var k: Any?) }

/** crashlytics FileStore.getSessionFile. */
interface ij { fun c(sessionId: String, fileName: String): File }

// ---- firebase-crashlytics ----

/** UserMetadata custom keys/values. */
open class KeyValueMetadata(val sessionId: String, val metadataWriter: MetadataWriter) {
    val pendingValue = AtomicMarkableReference<String?>(null, false)

    interface MetadataWriter {
        fun writeValue(sessionId: String, value: String?)

        fun writeKeys(sessionId: String, keys: Map<String, String>, isInternal: Boolean)
    }
}

open class KeysHolder(val metadata: KeyValueMetadata, val isInternal: Boolean) {
    val pendingTask = AtomicReference<Any?>()
    val markedKeys = AtomicMarkableReference(Keys(), false)

    open class Keys {
        val keyMap: MutableMap<String, String> = HashMap()
    }
}

interface KeyValueWriter { fun put(key: String, value: String) }

open class KeyValueController(val store: Store) {
    open class Store(val delegate: Delegate, val context: Context?)

    open class Delegate(val writer: Any?)
}

interface CrashlyticsStorage { val directory: File? }

open class SessionFiles(
    val dataDirFile: File?,
    val cacheDirFile: File?,
    val filesDirFile: File?,
    val tempFile: File?,
    val externalFile: File?,
    val entry: Entry?,
) {
    open class Entry(val file: File?, val details: SessionDetails?)
}

interface SessionFileSource {
    fun getDataDirFile(): File?
    fun getCacheDirFile(): File?
    fun getFilesDirFile(): File?
    fun getCurrentFile(): SessionDetails?
    fun getLogFile(): File?
    fun getTempFile(): File?
    fun getExternalFile(): File?
}

object TaskUtils {
    @JvmStatic
    fun completedTask(result: Any?): Task<*> = Tasks.forResult(result)
}

/** SuccessContinuation. */
interface SuccessStep { fun then(obj: Any?): Task<*> }

interface ReportSettings

open class ReportController(val completion: CompletableDeferred<Any?>, val settingsHolder: SettingsHolder, val uploader: Uploader) {
    open class SettingsHolder(@Volatile var current: Any?)

    interface Uploader {
        fun upload(settings: ReportSettings, extra: Any?)
    }

    companion object {
        @JvmStatic
        fun prepare(controller: ReportController): Unit = throw UnsupportedOperationException("stand-in")
    }
}

internal val ContinuationState.controller: Any? get() = throw UnsupportedOperationException("stand-in")

/** Settings parsed from the settings JSON. */
open class AppSettings(
    @JvmField val expiresAtMillis: Long,
    @JvmField val sessionData: SessionSettings?,
    @JvmField val featureFlagData: FeatureFlags,
    @JvmField val onDemandUploadRatePerMinute: Double,
    @JvmField val onDemandBackoffBase: Double,
    @JvmField val onDemandBackoffStepDurationSeconds: Int,
)

open class SessionSettings(val maxCustomExceptionEvents: Int, val maxCompleteSessionsCount: Int)

open class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)

interface CurrentTimeProvider

interface ClockSource { fun get(): Any? }

interface SettingsCallback { fun parseSettings(currentTimeProvider: CurrentTimeProvider, v: org.json.JSONObject): AppSettings }

/** SupportSQLiteOpenHelper. */
interface OpenHelper

interface DatabaseCallback

/** SupportSQLiteOpenHelper.Configuration, read by createOpenHelper. */
open class OpenHelperConfiguration(val context: Any?, val name: Any?, val callback: Any?, val useNoBackupDirectory: Any?)

open class PropagatedException(message: String? = null) : RuntimeException(message)

open class FrameworkOpenHelper(val context: Context, val name: String?, val callback: DatabaseCallback, val useNoBackupDirectory: Any?) : OpenHelper

interface DatabaseConfigFactory { fun createOpenHelper(configuration: OpenHelperConfiguration): OpenHelper }

interface ConfigListener { fun onReset() }

interface EventHandler { fun handleMessage(value: Int, payload: Any?) }

interface SessionListener { fun log(message: String, timestamp: Long) }

interface CrashHandler { fun propagate(event: PropagatedException): Nothing }

interface ReportSender {
    fun getPayload(): ByteArray?
    fun getName(): String?
}

interface JsonEncoder { fun flush() }

interface FormatProvider { fun collapseRepeatedFrames(frames: Array<StackTraceElement>): Array<StackTraceElement> }

object Constants { val defaultKey: Any get() = throw UnsupportedOperationException("stand-in") }

object Transformers { val defaultTransformer: Any get() = throw UnsupportedOperationException("stand-in") }

/** SafeLoggingExecutor. */
open class ThreadPool(val kind: Int, private val executor: Executor) : Executor by executor

// ---- firebase-encoders(-json) ----

open class JsonEncoderConfig(
    val objectEncoders: Map<*, *>,
    val valueEncoders: Map<*, *>,
    val fallbackEncoder: Any?,
    val ignoreNullValues: Boolean,
)

open class JsonValueWriter(
    writer: Writer,
    val objectEncoders: Map<*, *>,
    val valueEncoders: Map<*, *>,
    val fallbackEncoder: Any?,
    val ignoreNullValues: Boolean,
) {
    val jsonWriter = JsonWriter(writer)

    /**
     * Throws for every value, whereas firebase-encoders' JsonValueWriter encodes the value through
     * the matching object or value encoder.
     */
    @Throws(IOException::class)
    open fun add(obj: Any?): JsonValueWriter = throw UnsupportedOperationException("stand-in")

    @Throws(IOException::class)
    open fun finish() = jsonWriter.flush()
}

interface ObjectEncoder {
    @Throws(IOException::class)
    fun encode(value: Any?, context: Any?)
}

open class FieldDescriptor(@JvmField val name: String) {
    companion object {
        @JvmStatic
        fun a(name: String): FieldDescriptor = FieldDescriptor(name)
    }
}

interface ObjectEncoderContext {
    @Throws(IOException::class)
    fun a(field: FieldDescriptor, value: Any?): ObjectEncoderContext
}

open class FieldName(@JvmField val name: String) {
    companion object {
        @JvmStatic
        fun of(name: String): FieldName = FieldName(name)
    }
}

interface ValueWriter {
    @Throws(IOException::class)
    fun add(field: FieldName, value: Any?): ValueWriter
}

interface EntryBase

open class KeyValueEntry(@JvmField val key: String?, @JvmField val value: String?) : EntryBase

interface BinaryImage

open class BinaryImageData(@JvmField val a: String?, @JvmField val b: String?, @JvmField val c: String?) : BinaryImage

// ---- firebase-components / common ----

/** ComponentContainer. */
interface InstanceContainer { fun get(type: Class<*>): Any? }

/** Component (its factory). */
open class Registration(@JvmField val factory: InstanceFactory)

interface VersionReader { fun read(context: Context): String? }

/** LibraryVersion. */
open class LibraryInfo(val name: String, val version: String?)

/** firebase-components ComponentContainer (BundleAdapter.create) merged with the ads task context (6 fields). */
open class TaskContext(
    @JvmField val runner: Any?,
    @JvmField val type: Any?,
    @JvmField val name: Any?,
    @JvmField val source: Any?,
    @JvmField val extras: Any?,
    @JvmField val result: Any?,
) : InstanceContainer {
    /**
     * Every lookup throws, unlike a firebase-components ComponentContainer, which returns the
     * instance registered for the type.
     */
    override fun get(type: Class<*>): Any? = throw UnsupportedOperationException("stand-in")

    open fun start(): Any? = throw UnsupportedOperationException("stand-in")
}

/** ComponentFactory. */
interface ComponentCreator { fun create(container: TaskContext): Any? }

// ---- transport client side (EventGDTLogger) ----

interface EventClient

/** TransportFactoryImpl. */
open class EventClientImpl : EventClient {
    /**
     * Throws for every name, unlike the transport TransportFactoryImpl, which returns a transport
     * for the given name and encoding.
     */
    open fun newTransport(name: String, encoding: JsonEncoding, transformer: Any?): Transport = throw UnsupportedOperationException("stand-in")

    interface Transport {
        fun schedule(event: EventPayload, callback: Any?)
    }
}

/** Encoding.of(name). */
open class JsonEncoding(val name: String)

/** transport Event (payload, priority). */
open class EventPayload(@JvmField val payload: Any?, @JvmField val priority: Any?)

interface EventSink {
    fun onEvent(event: EventPayload): Unit = throw UnsupportedOperationException("stand-in")
    fun onEvent(id: Int, payload: Any?): Unit = throw UnsupportedOperationException("stand-in")
}
