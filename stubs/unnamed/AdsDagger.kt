// Stand-in: the Google Mobile Ads SDK's renamed Dagger graph (providers, modules, factories) that the tree's ads components wire (compile only).
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import java.util.LinkedHashMap

private const val STANDIN = "stand-in: Google Mobile Ads SDK internal"

/** Common shape of every ads provider: a Dagger `Provider`. */
interface InstanceProvider {
    fun get(): Any?

    companion object {
        @JvmStatic fun create(instance: Any?): InstanceProvider = LifecycleHolder(instance)
        @JvmStatic fun createNullable(instance: Any?): InstanceProvider = LifecycleHolder(instance)
    }
}

/** A provider whose product is built by the SDK itself; without the SDK nothing can be built. */
interface BoundProvider : InstanceProvider {
    /**
     * Every class here that inherits this get() without overriding it throws
     * UnsupportedOperationException, unlike the generated Dagger providers it imitates, which
     * build and return their product on each call.
     */
    override fun get(): Any? = throw UnsupportedOperationException(STANDIN)
}

interface ValueSupplier { fun get(): Any? }
interface SetAssembler { fun add(provider: Any?); fun addAll(provider: Any?); fun build(): ProviderSet }

/** Dagger InstanceFactory: hands out the instance it was given. */
open class LifecycleHolder(@JvmField val instance: Any?) : BoundProvider {
    override fun get(): Any? = instance

    companion object {
        @JvmStatic fun of(instance: Any?) = LifecycleHolder(instance)
        @JvmStatic fun ofNullable(instance: Any?) = LifecycleHolder(instance)
    }
}

open class LazyProvider(vararg deps: Any?) : BoundProvider {
    companion object {
        @JvmStatic fun of(provider: Any?) = LazyProvider(provider)
        @JvmStatic fun reentrantProvider(provider: Any?) = LazyProvider(provider)
        @JvmStatic fun cached(provider: Any?) = LazyProvider(provider)
    }
}

open class ScopedProvider(vararg deps: Any?) : BoundProvider {
    companion object { @JvmStatic fun of(provider: Any?) = ScopedProvider(provider) }
}

open class TimeProvider(vararg deps: Any?) : LazyProvider(*deps)

open class ProviderSet(@JvmField val providers: List<Any?>, @JvmField val collectionProviders: List<Any?>) : BoundProvider {
    companion object {
        /**
         * Both size arguments are ignored. Dagger's SetFactory.builder uses them to presize its
         * lists, so dropping them changes only capacity, not contents. The built ProviderSet also
         * keeps the get() that throws, whereas Dagger's SetFactory.get() gathers every provider's
         * value into one set.
         */
        @JvmStatic fun builder(individual: Int, collection: Int) = ProviderSetBuilder()
    }
}

open class ProviderSetBuilder(vararg deps: Any?) : SetAssembler, BoundProvider {
    private val providers = ArrayList<Any?>()
    private val collectionProviders = ArrayList<Any?>()
    override fun add(provider: Any?) { providers += provider }
    override fun addAll(provider: Any?) { collectionProviders += provider }
    fun addProvider(provider: Any?) = add(provider)
    fun addCollectionProvider(provider: Any?) = addAll(provider)
    override fun build() = ProviderSet(providers.toList(), collectionProviders.toList())

    companion object {
        @JvmStatic fun of(instance: Any?) = ProviderSetBuilder(instance)
        @JvmStatic fun ofNullable(instance: Any?) = ProviderSetBuilder(instance)
    }
}

open class ProviderMap(@JvmField val providers: Map<*, *>?) : BoundProvider {
    // The graph only reads these into unused locals (R8's class-initialisation reads).
    companion object {
        const val DEFAULT_SIZE = 0
        const val DEFAULT_CAPACITY = 0
        const val SIZE_HINT = 0
        const val b = 0
    }
}

open class MapBuilder(expectedSize: Int) : BoundProvider {
    private val map = LinkedHashMap<Any?, Any?>(expectedSize)
    fun put(key: Any?, provider: Any?) { map[key] = provider }
    /**
     * The map is copied, so later puts on this builder do not reach a ProviderMap already built.
     * The ProviderMap still inherits the get() that throws, unlike Dagger's map factories, which
     * return the map.
     */
    fun build() = ProviderMap(LinkedHashMap(map))
}

open class MapProviderBuilder(expectedSize: Int) : MapBuilder(expectedSize)
open class ProviderMapBuilder(expectedSize: Int) : MapBuilder(expectedSize)

object ProviderUtil {
    @JvmField val CLOCK_SOURCE = StaticFactory()
    @JvmField val EMPTY_PROVIDER = StaticFactory()
    @JvmField val clockFactory = StaticFactory()
    @JvmField val sessionSource = StaticFactory()
    @JvmStatic fun checkNotNull(value: Any?, message: String?) = requireNonNull(value, message)
    @JvmStatic fun requireNonNull(value: Any?, message: String?) { if (value == null) throw NullPointerException(message) }
    @JvmStatic fun checkNotNullResult(value: Any?) = requireNonNull(value, "Cannot return null from a non-@Nullable @Provides method")
    @JvmStatic fun checkProvided(value: Any?) = checkNotNullResult(value)
}

object Checks {
    @JvmField val PROVIDER = StaticFactory()
    @JvmStatic fun checkNotNull(value: Any?, message: String?) = ProviderUtil.requireNonNull(value, message)
}

object NullChecks { @JvmStatic fun checkNotNull(value: Any?) = ProviderUtil.checkNotNullResult(value) }

abstract class BaseComponent {
    open fun getAds(): ListenerRegistryHolder = throw UnsupportedOperationException(STANDIN)
    open fun getSettings(): SettingsHolder = throw UnsupportedOperationException(STANDIN)
    open fun getSdkInfo(): ContextInfo = throw UnsupportedOperationException(STANDIN)
    open fun createComponent(componentScope: ComponentScope, safDocument: SafDocument): AdsComponent = throw UnsupportedOperationException(STANDIN)
}

abstract class BaseAdsComponent {
    open fun getAdRenderer(): AdRenderer = throw UnsupportedOperationException(STANDIN)
    open fun getSignalsProvider(): SignalsProvider = throw UnsupportedOperationException(STANDIN)
    open fun getRequestConfig(): RequestConfig = throw UnsupportedOperationException(STANDIN)
}

abstract class BaseContainer

open class ContextModule(vararg deps: Any?) : BoundProvider {
    @JvmField var settings: SettingsHolder? = null
    @JvmField var signalsProvider: SignalsProvider? = null
}

open class HostModule(vararg deps: Any?) : BoundProvider {
    @JvmField var requestConfig: RequestConfig? = null
    @JvmField var sdkInfo: ContextInfo? = null
}

open class CoreModule(vararg deps: Any?) : BoundProvider { open fun context(): Context = throw UnsupportedOperationException(STANDIN) }
open class CoreModuleRef(vararg deps: Any?) : BoundProvider { @JvmField var coreModule: Any? = null }
open class DeviceModule(vararg deps: Any?) : CoreModuleRef(*deps)
open class StorageModule(vararg deps: Any?) : CoreModuleRef(*deps)
open class TopicsApiModule(vararg deps: Any?) : CoreModuleRef(*deps)
open class VideoModule(vararg deps: Any?) : CoreModuleRef(*deps)
open class RewardModule(vararg deps: Any?) : CoreModuleRef(*deps)
open class GdprModule(vararg deps: Any?) : BoundProvider { @JvmField var taskQueueProvider: InstanceProvider? = null }
open class JsBridgeModule(vararg deps: Any?) : BoundProvider { @JvmField var bridgeStateProvider: InstanceProvider? = null }
open class SplashModule(vararg deps: Any?) : BoundProvider { @JvmField var contextProvider: InstanceProvider? = null }
open class ComponentInfoModule(vararg deps: Any?) : BoundProvider { @JvmField var componentInfoProvider: InstanceProvider? = null }
open class TestModeModule(vararg deps: Any?) : BoundProvider {
    @JvmField var dataModule: Any? = null
    @JvmField var stateProvider: InstanceProvider? = null
}
open class NativeModule(vararg deps: Any?) : BoundProvider { override fun get(): SignalSource = throw UnsupportedOperationException(STANDIN) }
open class ConfigLoaderFactory(vararg deps: Any?) : BoundProvider { override fun get(): ApplicationInfo = throw UnsupportedOperationException(STANDIN) }
open class VersionInfoModule(vararg deps: Any?) : BoundProvider { open fun versionInfo(): Any? = throw UnsupportedOperationException(STANDIN) }
open class DataModule(vararg deps: Any?) : BoundProvider { open fun requestConfiguration(): RequestConfiguration = throw UnsupportedOperationException(STANDIN) }
open class AdResponseProvider(vararg deps: Any?) : BoundProvider { open fun response(): Any? = throw UnsupportedOperationException(STANDIN) }
open class AdSnapshotProvider(vararg deps: Any?) : BoundProvider { open fun snapshot(): AdSnapshot = throw UnsupportedOperationException(STANDIN) }

open class AdSnapshot {
    @JvmField var view: View? = null
    open fun controller(): Any? = throw UnsupportedOperationException(STANDIN)
    open fun host(): AdHost? = null
}

interface AdHost { fun attachInstreamAd(binder: InstreamAdBinder) }

open class InstreamAdBinder(@JvmField val descriptor: String) {
    @JvmField var view: View? = null
    @JvmField var controller: Any? = null
    @JvmField var config: InstreamAdConfig? = null
    @JvmField var started = false
    @JvmField var destroyed = false
}

open class SignalTaskRunner(@JvmField val executor: TaskExecutor, @JvmField val scheduler: Any?) {
    companion object { @JvmField val defaultResult = ImmediateResult() }
}

/** Ads background executor (ListeningScheduledExecutorService). */
interface BackgroundExecutor : ListeningExecutor { fun submit(task: Any?): TopicsResult }

object SharedExecutors { @JvmField var background: BackgroundExecutor? = null }

open class SignalType private constructor(@JvmField val key: String) {
    companion object {
        @JvmField val SIGNALS = SignalType("signals")
        @JvmField val RENDERER = SignalType("renderer")
        @JvmField val WEBVIEW_COOKIE = SignalType("webview_cookie")
    }
}

open class Flag(@JvmField val name: String)

object Flags {
    @JvmField val cachedSignalTimeout = Flag("cached_signal_timeout")
    @JvmField val gdprSignalTimeout = Flag("gdpr_signal_timeout")
    @JvmField val inAppSignalTimeout = Flag("in_app_signal_timeout")
    @JvmField val jsBridgeSignalTimeout = Flag("js_bridge_signal_timeout")
    @JvmField val loaderSignalTimeout = Flag("loader_signal_timeout")
    @JvmField val nativeSignalTimeout = Flag("native_signal_timeout")
    @JvmField val rewardSignalTimeout = Flag("reward_signal_timeout")
    @JvmField val splashSignalTimeout = Flag("splash_signal_timeout")
    @JvmField val testModeSignalTimeout = Flag("test_mode_signal_timeout")
    @JvmField val topicsSignalEnabled = Flag("topics_signal_enabled")
    @JvmField val videoSignalTimeout = Flag("video_signal_timeout")
}

open class CacheFlag(name: String) : Flag(name) { fun value(): Any? = throw UnsupportedOperationException(STANDIN) }
object CacheFlags { @JvmField val cacheDuration = CacheFlag("cache_duration") }

object DeviceProperties { @JvmStatic fun fromContext(context: Context): Any? = throw UnsupportedOperationException(STANDIN) }
open class SignalSourceSet(vararg deps: Any?) : BoundProvider
open class SingleSignalSourceSet(vararg deps: Any?) : SignalSourceSet(*deps)
object EmptySignalSourceSet { @JvmField val EMPTY = SignalSourceSet() }
open class ListenerRegistryHolder(vararg deps: Any?) : BoundProvider { @JvmField val registry = ListenerRegistry() }
open class ViewHolder(@JvmField val view: Any?)

object ConstantProviders { @JvmStatic fun of(value: Any?) = ConstantProvider(value) }
object ValueProviders { @JvmStatic fun of(value: Any?) = ValueProvider(value) }
object ConsentSuppliers { @JvmStatic fun a(value: Any?) = ConsentSupplier(value) }
object SingleCheck { @JvmStatic fun of(provider: Any?) = SingleCheckProvider(provider) }
object ProviderHandle { @JvmStatic fun wrap(provider: Any?) = CachedProvider(provider) }

object DefaultProviders {
    @JvmField val SIGNALS_DEPENDENCY = StaticFactory()
    @JvmField val PRIVACY_CONSENT = StaticFactory()
    @JvmField val LOADER = StaticFactory()
    @JvmField val TRACKER = StaticFactory()
}
object SharedProviders { @JvmField val PRIMARY = StaticFactory(); @JvmField val AUXILIARY = StaticFactory() }
object EmptyValue : BoundProvider {
    @JvmField val VALUE = StaticProvider()
    @JvmField val SET_VALUE = StaticProvider()
    @JvmField val provider = StaticProvider()
}
object DefaultsHolder : BoundProvider
object PrivacyConsent { @JvmField val DEFAULT = StaticFactory() }
object SignalDefaults { @JvmField val provider = StaticFactory() }
object UiConstants { @JvmField val provider = StaticFactory() }
object HandlerSources { @JvmField val DEFAULT = StaticFactory() }
object TimerSources { @JvmField val DEFAULT = StaticFactory() }
object RendererSources { @JvmField val RENDERER = StaticFactory() }
object BaseSources : BoundProvider
object ClockSupplier : BoundProvider
object DefaultSources : BoundProvider
object ExtraProviders : BoundProvider
object LifecycleDispatcher : BoundProvider
object PrivacyConsentSource : BoundProvider
object RendererSupplier : BoundProvider
object SchedulerDefaults : BoundProvider
object SignalsSupplier : BoundProvider
/** The SDK root component; the SDK's own graph builder (not in this app) fills its providers. */
open class AdsComponentContainer {
    @JvmField var sdkFactory: AdsSdkFactory? = null
    @JvmField var keyStore: KeyStoreModule? = null
    @JvmField var signals: SignalsModule? = null
    @JvmField var threading: ProviderEndpoint? = null
    @JvmField var appConfig: LifecycleHolder? = null
    @JvmField var applicationModule: ApplicationModule? = null
    @JvmField var clientModule: ClientModule? = null
    @JvmField var configurationModule: ConfigurationModule? = null
    @JvmField var context: ContextProvider? = null
    @JvmField var deviceInfo: DeviceInfoProvider? = null
    @JvmField var executorHolder: ExecutorHolder? = null
    @JvmField var requestInstance: ProviderSetBuilder? = null
    @JvmField var timeProvider: TimeProvider? = null
    @JvmField var uiExecutor: UiExecutor? = null
    @JvmField var a0: LazyProvider? = null; @JvmField var adapterConfig: LazyProvider? = null
    @JvmField var adapterRegistry: LazyProvider? = null; @JvmField var adapterSource: LazyProvider? = null
    @JvmField var adInspector: LazyProvider? = null; @JvmField var adLoaderSource: LazyProvider? = null
    @JvmField var adRequestSource: LazyProvider? = null; @JvmField var adsComponent: LazyProvider? = null
    @JvmField var b0: LazyProvider? = null; @JvmField var backgroundExecutor: LazyProvider? = null; @JvmField var bannerConfig: LazyProvider? = null
    @JvmField var bannerOptions: LazyProvider? = null; @JvmField var bannerSizes: LazyProvider? = null; @JvmField var bannerSource: LazyProvider? = null
    @JvmField var bidConfig: LazyProvider? = null; @JvmField var bidderOptions: LazyProvider? = null; @JvmField var bidSource: LazyProvider? = null
    @JvmField var bridgeClock: LazyProvider? = null; @JvmField var bridgeConfig: LazyProvider? = null; @JvmField var bridgeState: LazyProvider? = null
    @JvmField var browserSettings: LazyProvider? = null; @JvmField var C: LazyProvider? = null; @JvmField var c0: LazyProvider? = null
    @JvmField var chainConfig: LazyProvider? = null; @JvmField var chainOptions: LazyProvider? = null; @JvmField var clientProvider: LazyProvider? = null
    @JvmField var clock: LazyProvider? = null; @JvmField var clockSource: LazyProvider? = null; @JvmField var commonConfig: LazyProvider? = null
    @JvmField var commonOptions: LazyProvider? = null; @JvmField var config: LazyProvider? = null; @JvmField var configProvider: LazyProvider? = null
    @JvmField var configSource: LazyProvider? = null; @JvmField var connection: LazyProvider? = null; @JvmField var consentSource: LazyProvider? = null
    @JvmField var contextProvider: LazyProvider? = null; @JvmField var cookieSource: LazyProvider? = null; @JvmField var cookieStore: LazyProvider? = null
    @JvmField var d: LazyProvider? = null; @JvmField var d0: LazyProvider? = null; @JvmField var dataSource: LazyProvider? = null
    @JvmField var debugSettings: LazyProvider? = null; @JvmField var debugSource: LazyProvider? = null; @JvmField var delaySource: LazyProvider? = null
    @JvmField var dispatcher: LazyProvider? = null; @JvmField var E: LazyProvider? = null
    @JvmField var e0: LazyProvider? = null; @JvmField var engine: LazyProvider? = null; @JvmField var engineFlags: LazyProvider? = null
    @JvmField var engineOptions: LazyProvider? = null; @JvmField var eventBusSource: LazyProvider? = null; @JvmField var eventSource: LazyProvider? = null
    @JvmField var executor: LazyProvider? = null; @JvmField var executorProvider: LazyProvider? = null; @JvmField var executorSource: LazyProvider? = null
    @JvmField var F: LazyProvider? = null; @JvmField var fetchConfig: LazyProvider? = null
    @JvmField var fetchOptions: LazyProvider? = null; @JvmField var fetchSource: LazyProvider? = null; @JvmField var fetchState: LazyProvider? = null
    @JvmField var firstPartyConfig: LazyProvider? = null; @JvmField var firstPartyOptions: LazyProvider? = null
    @JvmField var firstPartyRenderers: LazyProvider? = null; @JvmField var firstPartySource: LazyProvider? = null
    @JvmField var flagStore: LazyProvider? = null; @JvmField var fullscreenSource: LazyProvider? = null; @JvmField var G: LazyProvider? = null
    @JvmField var gatewayOptions: LazyProvider? = null; @JvmField var gatewaySource: LazyProvider? = null
    @JvmField var gdprProvider: LazyProvider? = null; @JvmField var gdprSource: LazyProvider? = null
    @JvmField var h0: LazyProvider? = null; @JvmField var headerOptions: LazyProvider? = null; @JvmField var headerSource: LazyProvider? = null
    @JvmField var httpConfigSource: LazyProvider? = null; @JvmField var httpSource: LazyProvider? = null; @JvmField var i: LazyProvider? = null
    @JvmField var imageCacheSource: LazyProvider? = null; @JvmField var imageSource: LazyProvider? = null; @JvmField var inAppConfig: LazyProvider? = null
    @JvmField var inAppOptions: LazyProvider? = null; @JvmField var inAppSource: LazyProvider? = null
    @JvmField var inspectorProvider: LazyProvider? = null; @JvmField var inspectorSource: LazyProvider? = null
    @JvmField var interstitialConfig: LazyProvider? = null; @JvmField var j: LazyProvider? = null; @JvmField var jsEnvironment: LazyProvider? = null
    @JvmField var jsSource: LazyProvider? = null
    @JvmField var keyRegistry: LazyProvider? = null; @JvmField var listenerSource: LazyProvider? = null
    @JvmField var loaderConfig: LazyProvider? = null; @JvmField var loaderProvider: LazyProvider? = null; @JvmField var loaderSource: LazyProvider? = null
    @JvmField var localeSource: LazyProvider? = null; @JvmField var looper: LazyProvider? = null
    @JvmField var m: LazyProvider? = null; @JvmField var mainHandler: LazyProvider? = null; @JvmField var measurement: LazyProvider? = null
    @JvmField var measurementConfig: LazyProvider? = null; @JvmField var measurementConsentSource: LazyProvider? = null
    @JvmField var measurementSettings: LazyProvider? = null; @JvmField var measurementSource: LazyProvider? = null
    @JvmField var mediationSource: LazyProvider? = null; @JvmField var mraid: LazyProvider? = null
    @JvmField var n: LazyProvider? = null; @JvmField var nativeOptions: LazyProvider? = null; @JvmField var nativeProvider: LazyProvider? = null
    @JvmField var nativeSource: LazyProvider? = null; @JvmField var network: LazyProvider? = null; @JvmField var networkConfig: LazyProvider? = null
    @JvmField var networkConfigSource: LazyProvider? = null; @JvmField var networkInfo: LazyProvider? = null
    @JvmField var networkOptions: LazyProvider? = null; @JvmField var networkSource: LazyProvider? = null
    @JvmField var networkState: LazyProvider? = null
    @JvmField var observerSource: LazyProvider? = null; @JvmField var p: LazyProvider? = null
    @JvmField var permissionSource: LazyProvider? = null; @JvmField var pipelineConfig: LazyProvider? = null
    @JvmField var preferences: LazyProvider? = null; @JvmField var purchaseSource: LazyProvider? = null; @JvmField var Q: LazyProvider? = null
    @JvmField var q: LazyProvider? = null
    @JvmField var rendererConfig: LazyProvider? = null; @JvmField var rendererConfigSource: LazyProvider? = null
    @JvmField var rendererContext: LazyProvider? = null; @JvmField var rendererFlags: LazyProvider? = null
    @JvmField var rendererHost: LazyProvider? = null; @JvmField var rendererOptions: LazyProvider? = null
    @JvmField var rendererRegistry: LazyProvider? = null; @JvmField var rendererSettings: LazyProvider? = null
    @JvmField var rendererSource: LazyProvider? = null; @JvmField var renderSettings: LazyProvider? = null
    @JvmField var reportingSource: LazyProvider? = null; @JvmField var requestIdSource: LazyProvider? = null
    @JvmField var requestSource: LazyProvider? = null; @JvmField var requestTracker: LazyProvider? = null; @JvmField var rtbSource: LazyProvider? = null
    @JvmField var schedulerProvider: LazyProvider? = null
    @JvmField var schedulerSource: LazyProvider? = null; @JvmField var scheduling: LazyProvider? = null; @JvmField var sdkConfig: LazyProvider? = null
    @JvmField var sdkFactorySource: LazyProvider? = null; @JvmField var sdkOptions: LazyProvider? = null
    @JvmField var sdkSource: LazyProvider? = null; @JvmField var serviceLoader: LazyProvider? = null; @JvmField var sessionSettings: LazyProvider? = null
    @JvmField var sessionSource: LazyProvider? = null; @JvmField var sessionStore: LazyProvider? = null; @JvmField var settings: LazyProvider? = null
    @JvmField var settingsProvider: LazyProvider? = null; @JvmField var settingsSource: LazyProvider? = null
    @JvmField var sharedConfig: LazyProvider? = null; @JvmField var sharedOptions: LazyProvider? = null
    @JvmField var sharedProvider: LazyProvider? = null; @JvmField var sharedSettings: LazyProvider? = null
    @JvmField var sharedStateSource: LazyProvider? = null; @JvmField var signalSource: LazyProvider? = null
    @JvmField var stateProvider: LazyProvider? = null; @JvmField var stateStoreSource: LazyProvider? = null; @JvmField var storage: LazyProvider? = null
    @JvmField var store: LazyProvider? = null
    @JvmField var testModeSource: LazyProvider? = null; @JvmField var testSettings: LazyProvider? = null
    @JvmField var thirdPartySource: LazyProvider? = null; @JvmField var threadPool: LazyProvider? = null
    @JvmField var timerSource: LazyProvider? = null; @JvmField var timeSource: LazyProvider? = null; @JvmField var U: LazyProvider? = null
    @JvmField var V: LazyProvider? = null; @JvmField var validatorSource: LazyProvider? = null
    @JvmField var versionInfo: LazyProvider? = null; @JvmField var W: LazyProvider? = null; @JvmField var w: LazyProvider? = null
    @JvmField var webView: LazyProvider? = null; @JvmField var webViewSource: LazyProvider? = null; @JvmField var X: LazyProvider? = null
    @JvmField var x: LazyProvider? = null; @JvmField var Y: LazyProvider? = null; @JvmField var y: LazyProvider? = null
    @JvmField var Z: LazyProvider? = null

    companion object {
        @JvmStatic fun applicationOf(container: AdsComponentContainer): ApplicationModule = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun bannerSizesOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun componentProviderOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun configurationOf(container: AdsComponentContainer): ConfigurationModule = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun contextOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun contextProviderOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun dispatcherOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun engineProviderOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun eventsOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun executorOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun keyStoreOf(container: AdsComponentContainer): KeyStoreModule = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun networkOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun networkProviderOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun pipelineConfigOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun schedulerProviderOf(container: AdsComponentContainer): LazyProvider = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun sdkFactoryOf(container: AdsComponentContainer): AdsSdkFactory = throw UnsupportedOperationException(STANDIN)
        @JvmStatic fun threadingOf(container: AdsComponentContainer): ProviderEndpoint = throw UnsupportedOperationException(STANDIN)
    }
}

open class ActionProvider(vararg deps: Any?) : BoundProvider
open class ActivityProvider(vararg deps: Any?) : BoundProvider
open class AdCallbacks(vararg deps: Any?) : BoundProvider
open class AdClientFactory(vararg deps: Any?) : BoundProvider
open class AdLoaderFactory(vararg deps: Any?) : BoundProvider
open class AdLoaderState(vararg deps: Any?) : BoundProvider
open class AdRenderer(vararg deps: Any?) : BoundProvider
open class AdRequestContext(vararg deps: Any?) : BoundProvider
open class AdRequestFactory(vararg deps: Any?) : BoundProvider
open class AdRequestOptions(vararg deps: Any?) : BoundProvider
open class AdUnitInfo(vararg deps: Any?) : BoundProvider
open class AdapterBinder(vararg deps: Any?) : BoundProvider
open class AdapterConfigModule(vararg deps: Any?) : BoundProvider
open class AdapterFactory(vararg deps: Any?) : BoundProvider
open class AdapterMap(vararg deps: Any?) : BoundProvider
open class AdapterModule(vararg deps: Any?) : BoundProvider
open class AdapterProviderFactory(vararg deps: Any?) : BoundProvider
open class AdapterRegistry(vararg deps: Any?) : BoundProvider
open class AdapterRouter(vararg deps: Any?) : BoundProvider
open class AdapterSet(vararg deps: Any?) : BoundProvider
open class AdapterSetModule(vararg deps: Any?) : BoundProvider
open class AdsSdkFactory(vararg deps: Any?) : BoundProvider
open class ApiFactory(vararg deps: Any?) : BoundProvider
open class ApiManagerFactory(vararg deps: Any?) : BoundProvider
open class AppInfo(vararg deps: Any?) : BoundProvider
open class AppInfoSignal(vararg deps: Any?) : BoundProvider
open class AppOpenFactory(vararg deps: Any?) : BoundProvider
open class AppOpenModule(vararg deps: Any?) : BoundProvider
open class AppStateFactory(vararg deps: Any?) : BoundProvider
open class AppStateModule(vararg deps: Any?) : BoundProvider
open class AppStateProvider(vararg deps: Any?) : BoundProvider
open class ApplicationModule(vararg deps: Any?) : BoundProvider
open class AuctionEngine(vararg deps: Any?) : BoundProvider
open class AudioState(vararg deps: Any?) : BoundProvider
open class AuthModule(vararg deps: Any?) : BoundProvider
open class AuthSource(vararg deps: Any?) : BoundProvider
open class BannerHolder(vararg deps: Any?) : BoundProvider
open class BannerModule(vararg deps: Any?) : BoundProvider
open class BannerRegistry(vararg deps: Any?) : BoundProvider
open class BidManagerModule(vararg deps: Any?) : BoundProvider
open class BidRequestFactory(vararg deps: Any?) : BoundProvider
open class BidderRegistry(vararg deps: Any?) : BoundProvider
open class BiddingModule(vararg deps: Any?) : BoundProvider
open class BridgeHandlerFactory(vararg deps: Any?) : BoundProvider
open class BridgeRouter(vararg deps: Any?) : BoundProvider
open class BridgeSignal(vararg deps: Any?) : BoundProvider
open class BridgeSource(vararg deps: Any?) : BoundProvider
open class BridgeState(vararg deps: Any?) : BoundProvider
open class BuilderHolder(vararg deps: Any?) : BoundProvider
open class BundleFactory(vararg deps: Any?) : BoundProvider
open class BundleModule(vararg deps: Any?) : BoundProvider
open class CacheFactory(vararg deps: Any?) : BoundProvider
open class CacheKeyFactory(vararg deps: Any?) : BoundProvider
open class CacheModule(vararg deps: Any?) : BoundProvider
open class CachedProvider(vararg deps: Any?) : BoundProvider
open class CachedProviderFactory(vararg deps: Any?) : BoundProvider
open class CachedSignal(vararg deps: Any?) : BoundProvider
open class CallbackFactory(vararg deps: Any?) : BoundProvider
open class CatchingResult(vararg deps: Any?) : BoundProvider
open class ChainFactory(vararg deps: Any?) : BoundProvider
open class ClickTrackerFactory(vararg deps: Any?) : BoundProvider
open class ClientFactory(vararg deps: Any?) : BoundProvider
open class ClientModule(vararg deps: Any?) : BoundProvider
open class ClientTask(vararg deps: Any?) : BoundProvider
open class CollectionFactory(vararg deps: Any?) : BoundProvider
open class CombinedFactory(vararg deps: Any?) : BoundProvider
open class CommonModule(vararg deps: Any?) : BoundProvider
open class CompatModule(vararg deps: Any?) : BoundProvider
open class CompatRendererModule(vararg deps: Any?) : BoundProvider
open class ComponentFactory(vararg deps: Any?) : BoundProvider
open class ComponentInfo(vararg deps: Any?) : BoundProvider
open class ComponentScope(vararg deps: Any?) : BoundProvider
open class CompositeFactory(vararg deps: Any?) : BoundProvider
open class CompositeRendererWrapper(vararg deps: Any?) : BoundProvider
open class ConfigBlockModule(vararg deps: Any?) : BoundProvider
open class ConfigCheckModule(vararg deps: Any?) : BoundProvider
open class ConfigModule(vararg deps: Any?) : BoundProvider
open class ConfigSetFactory(vararg deps: Any?) : BoundProvider
open class ConfigSource(vararg deps: Any?) : BoundProvider
open class ConfigurationModule(vararg deps: Any?) : BoundProvider
open class ConfigurationSignal(vararg deps: Any?) : BoundProvider
open class ConnectionCache(vararg deps: Any?) : BoundProvider
open class ConnectionFactory(vararg deps: Any?) : BoundProvider
open class ConnectionModule(vararg deps: Any?) : BoundProvider
open class ConnectionPool(vararg deps: Any?) : BoundProvider
open class ConsentHolder(vararg deps: Any?) : BoundProvider
open class ConsentManagerFactory(vararg deps: Any?) : BoundProvider
open class ConsentModule(vararg deps: Any?) : BoundProvider
open class ConsentSupplier(vararg deps: Any?) : BoundProvider
open class ConstantFactory(vararg deps: Any?) : BoundProvider
open class ConstantProvider(vararg deps: Any?) : BoundProvider
open class ContextAdapterFactory(vararg deps: Any?) : BoundProvider
open class ContextFactory(vararg deps: Any?) : BoundProvider
open class ContextInfo(vararg deps: Any?) : BoundProvider
open class ContextModuleAdapter(vararg deps: Any?) : BoundProvider
open class ContextProvider(vararg deps: Any?) : BoundProvider
open class ContextRendererModule(vararg deps: Any?) : BoundProvider
open class ContextSignal(vararg deps: Any?) : BoundProvider
open class ContextSignalSource(vararg deps: Any?) : BoundProvider
open class CookieModule(vararg deps: Any?) : BoundProvider
open class CookieSetter(vararg deps: Any?) : BoundProvider
open class CustomRendererModule(vararg deps: Any?) : BoundProvider
open class DebugModule(vararg deps: Any?) : BoundProvider
open class DelegatingFactory(vararg deps: Any?) : BoundProvider
open class DependencyFreeFactory(vararg deps: Any?) : BoundProvider
open class DeviceInfoProvider(vararg deps: Any?) : BoundProvider
open class DevicePropertiesSignal(vararg deps: Any?) : BoundProvider
open class DispatcherFactory(vararg deps: Any?) : BoundProvider
open class EmptyFactory(vararg deps: Any?) : BoundProvider
open class EndpointModule(vararg deps: Any?) : BoundProvider
open class EnvironmentSignal(vararg deps: Any?) : BoundProvider
open class ErrorFallback(vararg deps: Any?) : BoundProvider
open class ErrorModule(vararg deps: Any?) : BoundProvider
open class EventBinder(vararg deps: Any?) : BoundProvider
open class EventBridge(vararg deps: Any?) : BoundProvider
open class EventBusModule(vararg deps: Any?) : BoundProvider
open class ExecutorHolder(vararg deps: Any?) : BoundProvider
open class ExecutorSignal(vararg deps: Any?) : BoundProvider
open class ExecutorWrapper(vararg deps: Any?) : BoundProvider
open class ExtraOptions(vararg deps: Any?) : BoundProvider
open class FactoryA(vararg deps: Any?) : BoundProvider
open class FactoryC(vararg deps: Any?) : BoundProvider
open class FactoryD(vararg deps: Any?) : BoundProvider
open class FactoryModule(vararg deps: Any?) : BoundProvider
open class FetchConfigFactory(vararg deps: Any?) : BoundProvider
open class FetchModule(vararg deps: Any?) : BoundProvider
open class FirstPartyRenderer(vararg deps: Any?) : BoundProvider
open class FirstPartyRendererModule(vararg deps: Any?) : BoundProvider
open class FiveProviderFactory(vararg deps: Any?) : BoundProvider
open class FlowRendererModule(vararg deps: Any?) : BoundProvider
open class FutureSignal(vararg deps: Any?) : BoundProvider
open class GatewayClientFactory(vararg deps: Any?) : BoundProvider
open class GatewayModule(vararg deps: Any?) : BoundProvider
open class GdprFactory(vararg deps: Any?) : BoundProvider
open class GestureModule(vararg deps: Any?) : BoundProvider
open class GroupFactory(vararg deps: Any?) : BoundProvider
open class HandlerBridge(vararg deps: Any?) : BoundProvider
open class HandlerSource(vararg deps: Any?) : BoundProvider
open class HeaderConfigFactory(vararg deps: Any?) : BoundProvider
open class HeaderModule(vararg deps: Any?) : BoundProvider
open class HostBinder(vararg deps: Any?) : BoundProvider
open class HostBoundFactory(vararg deps: Any?) : BoundProvider
open class HostConfigModule(vararg deps: Any?) : BoundProvider
open class HostDataFactory(vararg deps: Any?) : BoundProvider
open class HostFactory(vararg deps: Any?) : BoundProvider
open class HostInfoFactory(vararg deps: Any?) : BoundProvider
open class HostModuleFactory(vararg deps: Any?) : BoundProvider
open class HostPolicyModule(vararg deps: Any?) : BoundProvider
open class HostProviderFactory(vararg deps: Any?) : BoundProvider
open class HostRendererModule(vararg deps: Any?) : BoundProvider
open class HostStateModule(vararg deps: Any?) : BoundProvider
open class HttpModule(vararg deps: Any?) : BoundProvider
open class ImageLoaderModule(vararg deps: Any?) : BoundProvider
open class ImmediateResult(vararg deps: Any?) : BoundProvider
open class ImpressionTrackerFactory(vararg deps: Any?) : BoundProvider
open class InAppModule(vararg deps: Any?) : BoundProvider
open class IndexedFactory(vararg deps: Any?) : BoundProvider
open class IndexedSignalSource(vararg deps: Any?) : BoundProvider
open class InfoFactory(vararg deps: Any?) : BoundProvider
open class InfoModule(vararg deps: Any?) : BoundProvider
open class InitConfigFactory(vararg deps: Any?) : BoundProvider
open class InitModule(vararg deps: Any?) : BoundProvider
open class InspectorModule(vararg deps: Any?) : BoundProvider
open class InstreamAdConfig(vararg deps: Any?) : BoundProvider
open class InterstitialFactory(vararg deps: Any?) : BoundProvider
open class InterstitialModule(vararg deps: Any?) : BoundProvider
open class InterstitialProviderFactory(vararg deps: Any?) : BoundProvider
open class InterstitialWrapper(vararg deps: Any?) : BoundProvider
open class JsBridge(vararg deps: Any?) : BoundProvider
open class KeyConfigFactory(vararg deps: Any?) : BoundProvider
open class KeyModule(vararg deps: Any?) : BoundProvider
open class KeyStoreFactory(vararg deps: Any?) : BoundProvider
open class KeyStoreModule(vararg deps: Any?) : BoundProvider
open class KeyedFactory(vararg deps: Any?) : BoundProvider
open class LazyProviderMap(vararg deps: Any?) : BoundProvider
open class LifecycleBinder(vararg deps: Any?) : BoundProvider
open class LifecycleSource(vararg deps: Any?) : BoundProvider
open class LoadContextModule(vararg deps: Any?) : BoundProvider
open class LoadController(vararg deps: Any?) : BoundProvider
open class LoadCoordinator(vararg deps: Any?) : BoundProvider
open class LoadOptions(vararg deps: Any?) : BoundProvider
open class LoaderConfigFactory(vararg deps: Any?) : BoundProvider
open class LoaderContextFactory(vararg deps: Any?) : BoundProvider
open class LoaderFactory(vararg deps: Any?) : BoundProvider
open class LoaderModule(vararg deps: Any?) : BoundProvider
open class LocaleModule(vararg deps: Any?) : BoundProvider
open class ManagerModule(vararg deps: Any?) : BoundProvider
open class MeasurementFactory(vararg deps: Any?) : BoundProvider
open class MeasurementHelper(vararg deps: Any?) : BoundProvider
open class MeasurementModule(vararg deps: Any?) : BoundProvider
open class MeasurementNetworkModule(vararg deps: Any?) : BoundProvider
open class ModuleAdapter(vararg deps: Any?) : BoundProvider
open class MultiFactory(vararg deps: Any?) : BoundProvider
open class NamedProviderMap(vararg deps: Any?) : BoundProvider
open class NamedSettingsSignal(vararg deps: Any?) : BoundProvider
open class NetworkAdapterFactory(vararg deps: Any?) : BoundProvider
open class NetworkAdapterModule(vararg deps: Any?) : BoundProvider
open class NetworkBinder(vararg deps: Any?) : BoundProvider
open class NetworkBridge(vararg deps: Any?) : BoundProvider
open class NetworkConfigFactory(vararg deps: Any?) : BoundProvider
open class NetworkContextModule(vararg deps: Any?) : BoundProvider
open class NetworkLoadModule(vararg deps: Any?) : BoundProvider
open class NetworkModuleFactory(vararg deps: Any?) : BoundProvider
open class NetworkRequestFactory(vararg deps: Any?) : BoundProvider
open class NetworkRequestHandler(vararg deps: Any?) : BoundProvider
open class NetworkRequestModule(vararg deps: Any?) : BoundProvider
open class NetworkResponseHandler(vararg deps: Any?) : BoundProvider
open class NetworkResponseModule(vararg deps: Any?) : BoundProvider
open class NetworkStateFactory(vararg deps: Any?) : BoundProvider
open class NetworkStateModule(vararg deps: Any?) : BoundProvider
open class NineProviderFactory(vararg deps: Any?) : BoundProvider
open class OptionsSignal(vararg deps: Any?) : BoundProvider
open class PairedFactory(vararg deps: Any?) : BoundProvider
open class PingModule(vararg deps: Any?) : BoundProvider
open class PipelineFactory(vararg deps: Any?) : BoundProvider
open class PipelineHolder(vararg deps: Any?) : BoundProvider
open class PipelineModule(vararg deps: Any?) : BoundProvider
open class PipelineProvider(vararg deps: Any?) : BoundProvider
open class PipelineSetupFactory(vararg deps: Any?) : BoundProvider
open class PixelTrackerFactory(vararg deps: Any?) : BoundProvider
open class PlatformConfigFactory(vararg deps: Any?) : BoundProvider
open class PlatformHolder(vararg deps: Any?) : BoundProvider
open class PreferenceHolder(vararg deps: Any?) : BoundProvider
open class PreferencesModule(vararg deps: Any?) : BoundProvider
open class PreferencesSignal(vararg deps: Any?) : BoundProvider
open class PreloadFactory(vararg deps: Any?) : BoundProvider
open class PreloadModule(vararg deps: Any?) : BoundProvider
open class PreloadScheduler(vararg deps: Any?) : BoundProvider
open class PrivacyFactory(vararg deps: Any?) : BoundProvider
open class PrivacyModule(vararg deps: Any?) : BoundProvider
open class ProviderCollector(vararg deps: Any?) : BoundProvider
open class ProviderDelegate(vararg deps: Any?) : BoundProvider
open class ProviderEndpoint(vararg deps: Any?) : BoundProvider
open class ProviderEntry(vararg deps: Any?) : BoundProvider
open class ProviderRegistry(vararg deps: Any?) : BoundProvider
open class ProviderTransform(vararg deps: Any?) : BoundProvider
open class ProviderWrapper(vararg deps: Any?) : BoundProvider
open class RecursiveRendererModule(vararg deps: Any?) : BoundProvider
open class RenderConfig(vararg deps: Any?) : BoundProvider
open class RenderDispatcher(vararg deps: Any?) : BoundProvider
open class RendererBridgeFactory(vararg deps: Any?) : BoundProvider
open class RendererBundle(vararg deps: Any?) : BoundProvider
open class RendererContextModule(vararg deps: Any?) : BoundProvider
open class RendererContract(vararg deps: Any?) : BoundProvider
open class RendererFactory(vararg deps: Any?) : BoundProvider
open class RendererModule(vararg deps: Any?) : BoundProvider
open class RendererResolver(vararg deps: Any?) : BoundProvider
open class RendererSelector(vararg deps: Any?) : BoundProvider
open class RendererSet(vararg deps: Any?) : BoundProvider
open class RendererSwitchModule(vararg deps: Any?) : BoundProvider
open class RendererWrapper(vararg deps: Any?) : BoundProvider
open class RenderingModule(vararg deps: Any?) : BoundProvider
open class ReportModule(vararg deps: Any?) : BoundProvider
open class ReportingFactory(vararg deps: Any?) : BoundProvider
open class RequestConfig(vararg deps: Any?) : BoundProvider
open class RequestConfiguration(vararg deps: Any?) : BoundProvider
open class RequestContract(vararg deps: Any?) : BoundProvider
open class RequestFactory(vararg deps: Any?) : BoundProvider
open class RequestInfo(vararg deps: Any?) : BoundProvider
open class RequestModule(vararg deps: Any?) : BoundProvider
open class RequestParamsFactory(vararg deps: Any?) : BoundProvider
open class RequestPlan(vararg deps: Any?) : BoundProvider
open class RequestTarget(vararg deps: Any?) : BoundProvider
open class ResourceLookup(vararg deps: Any?) : BoundProvider
open class ResourceProvider(vararg deps: Any?) : BoundProvider
open class ResponseModule(vararg deps: Any?) : BoundProvider
open class ResponseSignalSource(vararg deps: Any?) : BoundProvider
open class ResultModule(vararg deps: Any?) : BoundProvider
open class RewardedModule(vararg deps: Any?) : BoundProvider
open class RtbModule(vararg deps: Any?) : BoundProvider
open class ScheduleFactory(vararg deps: Any?) : BoundProvider
open class ScheduleModule(vararg deps: Any?) : BoundProvider
open class SchedulerModule(vararg deps: Any?) : BoundProvider
open class SchemaModule(vararg deps: Any?) : BoundProvider
open class ScreenInfo(vararg deps: Any?) : BoundProvider
open class ScreenInfoSignal(vararg deps: Any?) : BoundProvider
open class SdkClient(vararg deps: Any?) : BoundProvider
open class SdkEngine(vararg deps: Any?) : BoundProvider
open class SdkEngineFactory(vararg deps: Any?) : BoundProvider
open class SdkSettings(vararg deps: Any?) : BoundProvider
open class SecureStoreModule(vararg deps: Any?) : BoundProvider
open class SecurityModule(vararg deps: Any?) : BoundProvider
open class ServerModule(vararg deps: Any?) : BoundProvider
open class ServerProvider(vararg deps: Any?) : BoundProvider
open class ServiceModule(vararg deps: Any?) : BoundProvider
open class SessionProvider(vararg deps: Any?) : BoundProvider
open class SessionState(vararg deps: Any?) : BoundProvider
open class SetProviderFactory(vararg deps: Any?) : BoundProvider
open class SettingHandlerFactory(vararg deps: Any?) : BoundProvider
open class SettingsHolder(vararg deps: Any?) : BoundProvider
open class SettingsModule(vararg deps: Any?) : BoundProvider
open class SettingsSignal(vararg deps: Any?) : BoundProvider
open class SettingsStore(vararg deps: Any?) : BoundProvider
open class SharedWrapper(vararg deps: Any?) : BoundProvider
open class SignalBridge(vararg deps: Any?) : BoundProvider
open class SignalCollector(vararg deps: Any?) : BoundProvider
open class SignalEnvironment(vararg deps: Any?) : BoundProvider
open class SignalSource(vararg deps: Any?) : BoundProvider
open class SignalsModule(vararg deps: Any?) : BoundProvider
open class SignalsProvider(vararg deps: Any?) : BoundProvider
open class SingleCheckProvider(vararg deps: Any?) : BoundProvider
open class SingleProviderFactory(vararg deps: Any?) : BoundProvider
open class SingleSourceFactory(vararg deps: Any?) : BoundProvider
open class StateHolderModule(vararg deps: Any?) : BoundProvider
open class StateModule(vararg deps: Any?) : BoundProvider
open class StateStoreFactory(vararg deps: Any?) : BoundProvider
open class StaticFactory(vararg deps: Any?) : BoundProvider
open class StaticProvider(vararg deps: Any?) : BoundProvider
open class StringProviderMap(vararg deps: Any?) : BoundProvider
open class SwitchFactory(vararg deps: Any?) : BoundProvider
open class SwitchingFactory(vararg deps: Any?) : BoundProvider
open class TaskCallable(vararg deps: Any?) : BoundProvider
open class TaskQueue(vararg deps: Any?) : BoundProvider
open class ThirdPartyRendererFactory(vararg deps: Any?) : BoundProvider
open class ThirdPartyRendererModule(vararg deps: Any?) : BoundProvider
open class ThreadingModule(vararg deps: Any?) : BoundProvider
open class TimedSignal(vararg deps: Any?) : BoundProvider
open class TimeoutModule(vararg deps: Any?) : BoundProvider
open class TimerModule(vararg deps: Any?) : BoundProvider
open class TokenFactory(vararg deps: Any?) : BoundProvider
open class TokenModule(vararg deps: Any?) : BoundProvider
open class TopicsBridge(vararg deps: Any?) : BoundProvider
open class TopicsFactory(vararg deps: Any?) : BoundProvider
open class TopicsModule(vararg deps: Any?) : BoundProvider
open class TrackerProvider(vararg deps: Any?) : BoundProvider
open class UiExecutor(vararg deps: Any?) : BoundProvider
open class UriModule(vararg deps: Any?) : BoundProvider
open class UrlFactory(vararg deps: Any?) : BoundProvider
open class UserModule(vararg deps: Any?) : BoundProvider
open class UtilModule(vararg deps: Any?) : BoundProvider
open class ValueProvider(vararg deps: Any?) : BoundProvider
open class ValueWrapper(vararg deps: Any?) : BoundProvider
open class VersionInfoSignal(vararg deps: Any?) : BoundProvider
open class VersionModule(vararg deps: Any?) : BoundProvider
open class VersionSource(vararg deps: Any?) : BoundProvider
open class WebBinder(vararg deps: Any?) : BoundProvider
open class WebModule(vararg deps: Any?) : BoundProvider
open class WebViewBuilderFactory(vararg deps: Any?) : BoundProvider
open class WebViewFactory(vararg deps: Any?) : BoundProvider
open class WidgetSource(vararg deps: Any?) : BoundProvider
open class WrapperFactory(vararg deps: Any?) : BoundProvider
open class YieldConfigFactory(vararg deps: Any?) : BoundProvider
