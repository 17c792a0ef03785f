/*
 * Builds a new ad-signal or related object on each get() call, chosen by kind, from two injected
 * providers. Each branch either calls get() on a provider or casts it to a module type and reads
 * its members. Each source must therefore be the type its branch expects, or the cast throws
 * ClassCastException. Cases 19 to 28 wrap a signal source in a TimedSignal, with a timeout read
 * from an integer flag and the ScheduledExecutorService from the second provider. Cases 17 and 18
 * wrap theirs in a CachedSignal with a clock. Many branches use the shared
 * SharedExecutors.background executor, null-checked just before use.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.CookieManager;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zzt;
import com.google.android.gms.ads.internal.zzu;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.wrappers.Wrappers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ServiceFactory implements InstanceFactory {
    /**
     * Selects the branch in get(): 0 to 28 each have a case, and every other value builds the
     * topics source set.
     */
    public final int kind;
    /**
     * Depending on kind, this is resolved through get() or cast to a module type whose fields or
     * methods are read directly.
     */
    public final InstanceProvider firstSource;
    public final InstanceProvider secondSource;

    public ServiceFactory(InstanceProvider tlsExtensions, InstanceProvider multiClientLoadDispatcher, int kind) {
        this.kind = kind;
        this.firstSource = tlsExtensions;
        this.secondSource = multiClientLoadDispatcher;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // The view is read while holding the snapshot's monitor, so the read sees writes
                // made by threads that held the same monitor.
                InstreamAdConfig config = (InstreamAdConfig) this.firstSource.get();
                AdSnapshot snapshot = ((AdSnapshotProvider) this.secondSource).snapshot();
                InstreamAdBinder binder = new InstreamAdBinder("com.google.android.gms.ads.internal.instream.client.IInstreamAd");
                View view;
                synchronized (snapshot) {
                    view = snapshot.view;
                }
                binder.view = view;
                binder.controller = snapshot.controller();
                binder.config = config;
                // The binder starts neither started nor destroyed and takes its controller and
                // config from the two sources. It is attached to the snapshot's host only when one
                // exists; otherwise it is returned unattached.
                binder.started = false;
                binder.destroyed = false;
                if (snapshot.host() != null) {
                    snapshot.host().attachInstreamAd(binder);
                }
                return binder;
            case 1:
                return new ResponseSignalSource((AdRequestContext) this.firstSource.get(), ((AdResponseProvider) this.secondSource).response());
            case 2:
                return new DevicePropertiesSignal(DeviceProperties.fromContext(((CoreModule) ((CoreModuleRef) this.firstSource).coreModule).context()), (AdUnitInfo) this.secondSource.get());
            case 3:
                return new EnvironmentSignal((SignalEnvironment) this.firstSource.get(), (RequestTarget) this.secondSource.get());
            case 4:
                return new SettingsSignal((AppSettings) this.firstSource.get(), (SettingsStore) this.secondSource.get());
            case 5:
                return new NamedSettingsSignal((String) this.firstSource.get(), (SettingsStore) this.secondSource.get());
            case 6:
                return new OptionsSignal((AudioState) this.firstSource.get(), (AdRequestOptions) this.secondSource.get());
            case 7:
                // The component info comes from the second module's componentInfoProvider and is
                // wrapped in a ValueWrapper before being paired with the app info.
                return new AppInfoSignal((AppInfo) this.firstSource.get(), new ValueWrapper(20, (ComponentInfo) ((ComponentInfoModule) this.secondSource).componentInfoProvider.get()));
            case 8:
                return new ScreenInfoSignal((ScreenInfo) this.firstSource.get(), (AdUnitInfo) this.secondSource.get());
            case 9:
                return new VersionInfoSignal(((CoreModule) this.firstSource).context(), ((VersionInfoModule) this.secondSource).versionInfo());
            case 10:
                SdkClient client = (SdkClient) this.firstSource.get();
                Context clientContext = ((CoreModule) this.secondSource).context();
                // The ClientTask runs the client against the second source's Context on the
                // background executor. get() returns the pending TopicsResult at once rather than
                // waiting for it.
                NullChecks.checkNotNull(SharedExecutors.background);
                TopicsResult topicsResult = SharedExecutors.background.submit(new ClientTask(5, client, clientContext));
                NullChecks.checkNotNull(topicsResult);
                return topicsResult;
            case 11:
                SignalTaskRunner runner = (SignalTaskRunner) this.firstSource.get();
                Context context = (Context) this.secondSource.get();
                CookieManager cookieManager = zzu.zzq().zza(context);
                SignalType signalType = SignalType.WEBVIEW_COOKIE;
                // The cookie lookup runs as a TaskCallable on the runner's own executor, not on
                // the shared background one.
                TaskCallable cookieTask = new TaskCallable(3, cookieManager);
                TaskExecutor taskExecutor = runner.executor;
                ImmediateResult defaultResult = SignalTaskRunner.defaultResult;
                List extras = Collections.emptyList();
                // the cookie lookup is given at most one second
                TopicsResult cookieResult = ContentUriResolver.withTimeout(((BackgroundExecutor) taskExecutor).submit(cookieTask), 1L, TimeUnit.SECONDS, runner.scheduler);
                // The first context collects the runner, the WEBVIEW_COOKIE type, no name, the
                // runner's default result, empty extras and the timed lookup.
                TaskContext taskContext = new TaskContext(runner, signalType, null, defaultResult, extras, cookieResult);
                ErrorFallback fallback = new ErrorFallback(23);
                TaskExecutor callbackExecutor = ((SignalTaskRunner) taskContext.runner).executor;
                // catching replaces any Exception from the context's result with ErrorFallback's
                // outcome and runs the fallback on the runner's executor. The context is then
                // rebuilt around the caught result with its other fields copied, and start()
                // launches it.
                CatchingResult caught = ContentUriResolver.catching((TopicsResult) taskContext.result, Exception.class, fallback, callbackExecutor);
                TopicsResult source = (TopicsResult) taskContext.source;
                List contextExtras = (List) taskContext.extras;
                SignalTaskRunner contextRunner = (SignalTaskRunner) taskContext.runner;
                Object type = taskContext.type;
                String name = (String) taskContext.name;
                return new TaskContext(contextRunner, type, name, source, contextExtras, caught).start();
            case 12:
                Context packageContext = (Context) this.firstSource.get();
                ApplicationInfo applicationInfo = ((ConfigLoaderFactory) this.secondSource).get();
                PackageInfo packageInfo = null;
                try {
                    // Flags 0 asks for the basic package data only, with no optional sections.
                    packageInfo = Wrappers.packageManager(packageContext).getPackageInfo(applicationInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException unused) {
                    // package not found: no package info is returned
                }
                return packageInfo;
            case 13:
                return new PreferencesSignal(((PreferencesModule) this.firstSource).get(), ((UtilModule) this.secondSource).get());
            case 14:
                Context loaderContext = (Context) this.firstSource.get();
                AdLoaderState loaderState = (AdLoaderState) this.secondSource.get();
                NullChecks.checkNotNull(SharedExecutors.background);
                return new ContextSignal(loaderContext, loaderState, SharedExecutors.background, 0);
            case 15:
                return new IndexedSignalSource(0, (Clock) this.firstSource.get(), ((DataModule) this.secondSource).requestConfiguration());
            case 16:
                TopicsResult pendingResult = (TopicsResult) this.firstSource.get();
                NullChecks.checkNotNull(SharedExecutors.background);
                return new FutureSignal(pendingResult, SharedExecutors.background, (ScheduledExecutorService) this.secondSource.get(), 0);
            case 17:
                DeviceModule deviceModule = (DeviceModule) this.firstSource;
                // getClass() has no effect beyond throwing NullPointerException when the source is
                // null, so a missing module fails here.
                deviceModule.getClass();
                NullChecks.checkNotNull(SharedExecutors.background);
                BackgroundExecutor deviceExecutor = SharedExecutors.background;
                Context deviceContext = ((CoreModule) deviceModule.coreModule).context();
                ContextSignalSource deviceSource = new ContextSignalSource(deviceExecutor, deviceContext, 1);
                // Unlike case 18, whose duration comes from CacheFlags.cacheDuration, this
                // CachedSignal gets a fixed 10000L constant.
                return new CachedSignal(deviceSource, 10000L, (Clock) this.secondSource.get());
            case 18:
                StorageModule storageModule = (StorageModule) this.firstSource;
                storageModule.getClass();
                NullChecks.checkNotNull(SharedExecutors.background);
                BackgroundExecutor storageExecutor = SharedExecutors.background;
                Context storageContext = ((CoreModule) storageModule.coreModule).context();
                ContextSignalSource storageSource = new ContextSignalSource(storageExecutor, storageContext, 5);
                Clock clock = (Clock) this.secondSource.get();
                // The duration is read from the flag on each get(), so a changed flag value
                // applies to signals built afterwards.
                long cacheDuration = ((Long) CacheFlags.cacheDuration.value()).longValue();
                CachedSignal cachedSignal = new CachedSignal(storageSource, cacheDuration, clock);
                return cachedSignal;
            case 19:
                TestModeModule testModeModule = (TestModeModule) this.firstSource;
                testModeModule.getClass();
                BackgroundExecutor testModeExecutor = SharedExecutors.background;
                NullChecks.checkNotNull(testModeExecutor);
                RequestConfiguration requestConfiguration = ((DataModule) testModeModule.dataModule).requestConfiguration();
                // fetched but not used further
                SessionState sessionState = (SessionState) testModeModule.stateProvider.get();
                // The test-mode signal is a ConfigurationSignal over the request configuration
                // from the module's dataModule, bounded by the test-mode timeout flag.
                return new TimedSignal(new ConfigurationSignal(testModeExecutor, requestConfiguration, 0), ((Integer) zzba.zzc().getValue(Flags.testModeSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            case 20:
                SignalSource nativeSource = ((NativeModule) this.firstSource).get();
                return new TimedSignal(nativeSource, ((Integer) zzba.zzc().getValue(Flags.nativeSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            case 21:
                return new TimedSignal(((InAppModule) this.firstSource).get(), ((Integer) zzba.zzc().getValue(Flags.inAppSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            case 22:
                GdprModule gdprModule = (GdprModule) this.firstSource;
                gdprModule.getClass();
                NullChecks.checkNotNull(SharedExecutors.background);
                return new TimedSignal(new IndexedSignalSource(1, SharedExecutors.background, (TaskQueue) gdprModule.taskQueueProvider.get()), ((Integer) zzba.zzc().getValue(Flags.gdprSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            case 23:
                VideoModule videoModule = (VideoModule) this.firstSource;
                videoModule.getClass();
                NullChecks.checkNotNull(SharedExecutors.background);
                BackgroundExecutor videoExecutor = SharedExecutors.background;
                Context videoContext = ((CoreModule) videoModule.coreModule).context();
                // The integer flag value is widened to long here, whereas the other timed cases
                // pass the int directly.
                long timeout = ((Integer) zzba.zzc().getValue(Flags.videoSignalTimeout)).intValue();
                return new TimedSignal(new ContextSignalSource(videoExecutor, videoContext, 0), timeout, (ScheduledExecutorService) this.secondSource.get());
            case 24:
                // Builds on the caching branches: the first source yields an already built
                // CachedSignal, which this branch bounds with the cached-signal timeout.
                return new TimedSignal(((CachedSignal) this.firstSource.get()), ((Integer) zzba.zzc().getValue(Flags.cachedSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            case 25:
                return new TimedSignal(new BridgeSignal(2, (BridgeState) ((JsBridgeModule) this.firstSource).bridgeStateProvider.get()), ((Integer) zzba.zzc().getValue(Flags.jsBridgeSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            case 26:
                return new TimedSignal(((LoaderModule) this.firstSource).get(), ((Integer) zzba.zzc().getValue(Flags.loaderSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            case 27:
                Context rewardContext = ((CoreModule) ((RewardModule) this.firstSource).coreModule).context();
                NullChecks.checkNotNull(SharedExecutors.background);
                // Here ContextSignalSource takes the Context first and the executor second. That
                // is the reverse of the three-argument form used in cases 17, 18, 23 and the
                // default.
                return new TimedSignal(new ContextSignalSource(rewardContext, SharedExecutors.background), ((Integer) zzba.zzc().getValue(Flags.rewardSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            case 28:
                Context splashContext = (Context) ((SplashModule) this.firstSource).contextProvider.get();
                NullChecks.checkNotNull(SharedExecutors.background);
                return new TimedSignal(new ExecutorSignal(SharedExecutors.background, 2), ((Integer) zzba.zzc().getValue(Flags.splashSignalTimeout)).intValue(), (ScheduledExecutorService) this.secondSource.get());
            default:
                TopicsApiModule topicsApiModule = (TopicsApiModule) this.firstSource;
                topicsApiModule.getClass();
                BackgroundExecutor topicsExecutor = SharedExecutors.background;
                NullChecks.checkNotNull(topicsExecutor);
                Context topicsContext = ((CoreModule) topicsApiModule.coreModule).context();
                ContextSignalSource topicsSource = new ContextSignalSource(topicsExecutor, topicsContext, 3);
                Context appContext = ((CoreModule) this.secondSource).context();
                Flag topicsFlag = Flags.topicsSignalEnabled;
                SignalSourceSet sources;
                // With the flag off, EMPTY is returned without consulting appContext. With it on,
                // zzt.zzB(appContext) decides between a set holding only topicsSource and EMPTY.
                // topicsSource is built either way.
                if (((Boolean) zzba.zzc().getValue(topicsFlag)).booleanValue()) {
                    zzu.zzp();
                    if (zzt.zzB(appContext)) {
                        sources = new SingleSignalSourceSet(topicsSource);
                    } else {
                        sources = EmptySignalSourceSet.EMPTY;
                    }
                } else {
                    sources = EmptySignalSourceSet.EMPTY;
                }
                NullChecks.checkNotNull(sources);
                return sources;
        }
    }
}
