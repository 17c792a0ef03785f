// Stand-in: renamed Google Mobile Ads SDK internals (click signing, content fetch, dynamite, JS engine, mediation init) and privacy-sandbox ad services helpers that the tree's copies call (compile only).
package unnamed

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager
import android.content.Context
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.OutcomeReceiver
import android.os.Parcel
import android.os.ext.SdkExtensions
import android.view.InputEvent
import android.view.View
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private const val STANDIN = "stand-in: Google Mobile Ads SDK internal"

// ---- privacy-sandbox ad services (real androidx types where they fit) ----

/** TopicsManagerImplCommon: turns the androidx request into the platform one. */
open class TopicsRequestFactory(@JvmField val mTopicsManager: TopicsManager) {
    open fun buildRequest(request: androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest): GetTopicsRequest =
        GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName).build()
}

/** Runs the platform callback on the calling thread (`Runnable::run`). */
open class ApiCallback(@JvmField val kind: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}

/** Resumes the suspended call with the platform outcome. */
class ResultReceiver<R>(private val continuation: Continuation<*>) : OutcomeReceiver<R, Exception> {
    @Suppress("UNCHECKED_CAST")
    override fun onResult(result: R) = (continuation as Continuation<R>).resume(result)
    override fun onError(error: Exception) = continuation.resumeWithException(error)
}

// MeasurementManagerFutures calls its MeasurementClient with the argument lists of another library version.
val MeasurementDataSource.measurementManager: MeasurementClient get() = mMeasurementManager
suspend fun MeasurementClient.registerSource(source: Uri, event: InputEvent?, unused: Boolean, extra: Any?) = registerSource(source, event)
suspend fun MeasurementClient.registerTrigger(trigger: Uri, extra: Any?) = registerTrigger(trigger)
suspend fun MeasurementClient.getMeasurementApiStatus(): Int = getApiStatus()
// The web-source registration that RegisterWebSourceLambda asks for without a request.
fun MeasurementClient.registerWebSource(request: WebSourceRegistrationRequest?, continuation: Continuation<Any?>): Any? =
    throw UnsupportedOperationException("stand-in: registerWebSource")

object ScopeFactory {
    @JvmStatic fun create(context: CoroutineContext) = CoroutineScope(context)
    @JvmStatic fun fromDispatcher(dispatcher: CoroutineContext) = CoroutineScope(dispatcher)
}
object DispatcherHolder { @JvmField val io: CoroutineDispatcher = Dispatchers.Default }
object CoroutineCompat {
    @JvmStatic fun <T> runAsync(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): Deferred<T> = scope.async(block = block)
}
object CoroutineAdapters {
    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic fun <T> toFuture(deferred: Deferred<T>): ListenableFuture<T> = SettableFuture.create<T>().also { future ->
        deferred.invokeOnCompletion { e -> if (e == null) future.set(deferred.getCompleted()) else future.setException(e) }
    }
}

// ---- futures ----

interface ListeningExecutor

object CommonUtils {
    @JvmStatic fun immediateFuture(value: Any?): TopicsResult = TopicsResult.of(Futures.immediateFuture(value))
    @JvmStatic fun immediateFailedFuture(t: Throwable): TopicsResult = TopicsResult.of(Futures.immediateFailedFuture<Any?>(t))
    /**
     * This stub throws UnsupportedOperationException. Guava's Futures.catching instead returns a
     * future that falls back through the given function when the input fails with the given
     * exception type.
     */
    @JvmStatic fun catching(future: Any?, type: Class<*>, fallback: Any?, executor: Any?): TopicsResult = throw UnsupportedOperationException(STANDIN)
    /**
     * This stub throws UnsupportedOperationException. Guava's Futures.transform instead returns a
     * future that applies the function to the input's result on the given executor.
     */
    @JvmStatic fun transform(future: Any?, function: Any?, executor: Any?): TopicsResult = throw UnsupportedOperationException(STANDIN)
    @JvmStatic fun <T> checkNotNull(value: T?, message: Any?): T = value ?: throw NullPointerException(message.toString())
}

object FutureAdapters { @JvmStatic fun fromListenable(future: ListenableFuture<*>): TopicsResult = TopicsResult.of(future) }

open class ClickUrlErrorHandler(vararg deps: Any?)
open class ClickSignalTransform(vararg deps: Any?)
open class ClickSignalErrorHandler(vararg deps: Any?)

// ---- click signing ----

interface ClickEventSource { val lastEvent: InputEvent? }
open class MeasurementHolder(@JvmField val context: Context) { @JvmField var futures: MeasurementDataSource? = null }

/** AdServicesInfo: the ad services extension version of this device. */
class SdkVersionHelper {
    fun extensionVersion(): Int = if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) else 0
    companion object { @JvmField val INSTANCE = SdkVersionHelper() }
}

object AdFlags {
    @JvmField val CLEARCUT_DYNAMITE_ENABLED = Flag("gads:clearcut_logging:enabled")
    @JvmField val CONTENT_TAG_ID_NAME = Flag("gads:content_fetch:tag_id_name")
    @JvmField val DENY_STORAGE_CONSENT = Flag("gads:measurement:deny_storage_consent")
    @JvmField val MEASUREMENT_ENABLED = Flag("gads:measurement:enabled")
    @JvmField val MEASUREMENT_INIT_DISABLED = Flag("gads:measurement:init_disabled")
    @JvmField val REPORT_MEDIA_METADATA = Flag("gads:video:metadata_reporting")
    @JvmField val UNSAMPLED_ATTRIBUTION_REPORTING = Flag("gads:attribution:unsampled_reporting")
    @JvmField val clickUrlMarker = Flag("gads:click_url:marker")
    @JvmField val noEventParamName = Flag("gads:click_url:no_event_param")
    @JvmField val randomParamName = Flag("gads:click_url:random_param")
    @JvmStatic fun initialize(context: Context): Unit = throw UnsupportedOperationException(STANDIN)
}

// ---- content fetch ----

open class ContentCounts(@JvmField val textViewCount: Int, @JvmField val webViewCount: Int)
open class SnapshotQueue {
    @JvmField val queueLock = Any()
    @JvmField val pendingSnapshots = java.util.LinkedList<ContentSnapshot>()
    fun offer(snapshot: ContentSnapshot) { synchronized(queueLock) { pendingSnapshots.add(snapshot) } }
}

abstract class ContentFetchTask(
    @JvmField val maxVisibleTextViews: Int, @JvmField val maxTextLength: Int, @JvmField val maxWords: Int,
    @JvmField val minWordLength: Int, @JvmField val maxNgramCount: Int, @JvmField val maxNgramLength: Int,
    @JvmField val maxHashCount: Int, @JvmField val minContentLength: Int, @JvmField val contentTag: String?,
    @JvmField val snapshotQueue: SnapshotQueue,
) {
    abstract fun collectContent(view: View, snapshot: ContentSnapshot): ContentCounts
}

open class ContentSnapshot(vararg limits: Int) {
    @JvmField var contentLength = 0
    open fun finish(): Unit = throw UnsupportedOperationException(STANDIN)
}

// ---- dynamite / remote binders ----

/** ObjectWrapper: a binder carrying a local object. */
open class RemoteObjectWrapper(@JvmField val wrapped: Any?) : Binder()
open class MeasurementApiBinder(@JvmField val api: Any?) : Binder()

object ParcelHelper {
    @JvmStatic fun writeBinder(parcel: Parcel, binder: IBinder?) = parcel.writeStrongBinder(binder)
    @JvmStatic fun readBoolean(parcel: Parcel): Boolean = parcel.readInt() != 0
}

object ClearcutDynamite { @JvmField val LOGGER_CREATOR: Any? = null }
object MeasurementDynamite { @JvmField val MANAGER_CREATOR: Any? = null }

interface RemoteClearcutLogger
interface RemoteClearcutLoggerProxy : RemoteClearcutLogger { fun attachContext(context: RemoteObjectWrapper) }
interface RemoteMeasurementManager
interface RemoteMeasurementManagerProxy : RemoteMeasurementManager { fun zza(): Parcel; fun zzdc(code: Int, data: Parcel): Parcel? }
interface RemoteTaskProxy { fun zza(): Parcel; fun zzdb(code: Int, data: Parcel): Parcel }
interface RemoteResultCallback { fun zzb(result: Any?) }
interface ResultProvider { fun getResult(): Any? }
open class RemoteTaskClient(@JvmField val remote: Any?)
open class FallbackRunnable(@JvmField val pendingRunnable: AtomicReference<Any?>)
open class ClearcutLoggerHolder { @JvmField var logger: RemoteClearcutLogger? = null; @JvmField var loaded = false }

// ---- mediation / JS engine / native ads ----

open class AdapterException(cause: Throwable) : Exception(cause)
open class AdHtmlLoadFailureException(message: String?) : Exception(message)
interface InitializationCallback
interface AdapterInitListener { fun zze(error: String?); fun zzf() }
interface RemoteAdapter {
    fun zzM(): Boolean
    fun initializeAdapter(context: RemoteObjectWrapper, callback: InitializationCallback, adUnitIds: List<String>)
}
interface AdapterWrapper { val adapter: RemoteAdapter; fun isInitialized(): Boolean }
open class LoadedAdapter(@JvmField val wrapper: Any?, @JvmField val callback: Any?)
interface AdapterLoader { fun loadAdapter(className: String, content: JSONObject): LoadedAdapter? }
open class AdManagerConfig(@JvmField val rewardedAdRef: AtomicReference<Any?>)
open class AdManager(@JvmField val config: AdManagerConfig)
open class RewardedAdInitializer(@JvmField val adManager: AdManager, @JvmField val adapterLoader: AdapterLoader, @JvmField val context: Context)
open class AdapterConfig(@JvmField val adUnitId: String?, @JvmField val adapterClassNames: List<*>)
open class MediationConfigGroup(@JvmField val adapterConfigs: List<*>)

interface ExceptionReporter { fun report(tag: String, t: Throwable?) }
object ExceptionReporters {
    @JvmStatic fun forContext(context: Context): ExceptionReporter = throw UnsupportedOperationException(STANDIN)
    @JvmStatic fun sampledForContext(context: Context): ExceptionReporter = throw UnsupportedOperationException(STANDIN)
}
open class AttributionReporter(@JvmField val context: Context) {
    @JvmField var exceptionReporter: ExceptionReporter? = null
    @JvmField var sampledExceptionReporter: ExceptionReporter? = null
}

interface GmsgHandler { fun handleGmsg(uri: Uri) }
interface AdWebViewImpl { val adWebViewClient: GmsgHandler?; fun loadContent(content: String?) }
open class WebViewHost(@JvmField val webView: Any?)
open class GmsgRelay(@JvmField val webViewHost: WebViewHost)
interface JsEventTarget { fun sendJsEvent(name: String, params: JSONObject?) }
interface StringListener { fun zza(value: String?) }
open class StringRelay(@JvmField val listener: StringListener)
interface NativeAdEvent
interface NativeAdEventHandler { fun handleEvent(event: NativeAdEvent?) }

interface AdAssets { val adView: View?; fun templateId(): Int }
open class AdUnitConfig(@JvmField val adUnitId: String?)
interface ViewStateUtil { fun zzH(adUnitId: String?, state: String, showNotice: Boolean) }
open class AdViewStateReporter(@JvmField val adAssets: AdAssets, @JvmField val adConfig: AdUnitConfig, @JvmField val utilSettings: ViewStateUtil)

open class ImageReportRecorder(@JvmField val reportBuilder: MessageBase.Builder) { @JvmField val lock = Any() }

/** MoreObjects.ToStringHelper: a class name and a linked list of values. */
open class ValueNode(@JvmField val hash: Int) { @JvmField var next: ValueNode? = null; @JvmField var value: Any? = null }
open class ToStringBuilder(private val className: String, hash: Int) {
    private val head = ValueNode(hash)
    @JvmField var tail: Any? = head
    override fun toString(): String {
        // Only the values are joined, so class name Foo with values 1 and null gives Foo{1, null}.
        // Unlike Guava's ToStringHelper, this stub never prints name=value pairs and does not
        // expand arrays with Arrays.deepToString.
        val values = generateSequence(head.next) { it.next }.joinToString(", ") { it.value.toString() }
        return "$className{$values}"
    }
}

interface RemoteRewardItem { fun zze(): Int; fun zzf(): String? }
interface EngineBridge { fun zzc(message: SessionMessage); fun zzd(error: Throwable) }
open class EngineHolder(@JvmField val engine: Any?)
interface ReadyView { fun isReady(): Boolean }
open class SessionOwner(@JvmField val view: ReadyView)
open class SessionData(@JvmField val owner: SessionOwner)
open class SessionMessage(@JvmField val session: SessionData)
open class EngineSessionState { @JvmField var state = 0 }
open class ScriptEntry(@JvmField val key: String, @JvmField val params: JSONObject)
open class ScriptPayload(@JvmField val entries: List<ScriptEntry>)
open class ScriptEvent(@JvmField val payload: ScriptPayload)
interface JsonListener { fun handleJson(params: JSONObject) }
interface MapListener { fun handleValues(values: Map<String, String>) }
open class ListenerRegistry { @JvmField val jsonListeners = HashMap<String, Any?>(); @JvmField val mapListeners = HashMap<String, Any?>() }
interface ProviderHolder

// ---- ad view containers ----

open class AdConfiguration
open class AdResponseInfo
abstract class AdPresenter(@JvmField val configuration: AdConfiguration?)

interface AttachCallback
interface ViewAttachHandler { fun attach(view: View, callback: AttachCallback, kind: Int) }

// ---- the TypedWrapper roles of the ads SDK (apksig data source, JS engine callbacks) ----

interface SourceInterface {
    fun size(): Long
    fun digestRange(digests: Array<MessageDigest>, offset: Long, size: Int)
}
interface ReaderInterface { fun getHolder(): Any? }
interface ViewInterface { fun dispatchJsonEvents(event: Any?): Any? }
interface CallbackInterface { fun onSessionReceived(value: Any?) }
interface RewardInterface { fun reportEngineError() }

/** BoundaryInterfaceReflectionUtil under the tree's name. */
object BoundaryCasts {
    @JvmStatic fun <T> castTo(type: Class<T>, handler: InvocationHandler?): T? = BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler)
}
