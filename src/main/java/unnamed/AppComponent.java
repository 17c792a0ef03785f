/*
 * Builds, once per instance, the graph of provider objects that AdsComponent instances draw on,
 * then creates new AdsComponent instances that receive this component. The constructor takes the
 * parent AdsComponentContainer and a few host-supplied inputs and threads them through wrappers in
 * dependency order. Shared roots such as networkClientModule, webViewProvider, sessionProvider and
 * adUnitProvider are built early and reused many times further down. Groups of providers are
 * collected into ProviderSet and ProviderMap objects, which feed AuctionEngine, the rendering
 * pipeline and finally the SdkEngine stored in networkProvider. createComponent only reads fields,
 * so it can be called any number of times after construction.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Wires the providers of this component and creates {@link AdsComponent} instances from them.
 */
public final class AppComponent extends BaseComponent {
    /**
     * Refers to this very instance and is set by the field initializer, which runs before the
     * constructor body, so it is already assigned when the constructor wraps it in selfHolder and
     * when createComponent passes it on.
     */
    public final AppComponent self = this;
    /**
     * Kept so that createComponent can hand the same container to every AdsComponent it creates;
     * the constructor itself reads the container through its parameter.
     */
    public final AdsComponentContainer parentComponent;
    /**
     * Stored for outside use; the constructor reads the contextModule parameter directly, mostly
     * through the ServiceModule wrappers it creates around it.
     */
    public final ContextModule appContext;
    public final ScopedProvider clockProvider;
    public final ExecutorWrapper executorProvider;
    public final DispatcherFactory connectivityModule;
    public final ScopedProvider defaultSettingsProvider;
    public final ScopedProvider requestFactoryProvider;
    public final LifecycleHolder policyHolder;
    public final ScopedProvider sessionProvider;
    public final ScopedProvider sessionStoreProvider;
    /**
     * Wraps the hostModule argument and is the input most widely shared in the graph: the cache,
     * storage, remote config, bridge, channel and SdkEngine objects built in the constructor all
     * take it.
     */
    public final DataModule networkClientModule;
    public final ScopedProvider cacheProvider;
    public final ScopedProvider storageProvider;
    public final ScopedProvider storageHolderProvider;
    public final ScopedProvider keyProvider;
    public final ScopedProvider preferencesProvider;
    public final SwitchFactory preferencesModule;
    public final ServiceModule stateModule;
    public final ScopedProvider remoteConfigProvider;
    public final SwitchFactory remoteConfigModule;
    public final ScopedProvider signalsProvider;
    public final ScopedProvider rendererProvider;
    public final ScopedProvider signalsSourceProvider;
    public final ScopedProvider adRequestProvider;
    public final SwitchFactory adRequestModule;
    public final ScopedProvider topicsProvider;
    public final ThreadingModule sdkHeaderModule;
    public final SchedulerModule sdkHeaderInterceptor;
    public final PipelineModule sdkHeaderFactory;
    public final PipelineFactory sdkHeaderSource;
    public final ScopedProvider sdkHeaderProvider;
    /**
     * Holds the four-member set that combines the signals source, the two ad request providers and
     * the header provider; apart from a container provider, it is the only input of
     * adUnitProvider.
     */
    public final BidderRegistry adSignalsHolder;
    public final ScopedProvider adUnitProvider;
    public final ScopedProvider webViewProvider;
    public final ConfigLoaderFactory webViewModule;
    public final ScopedProvider webViewClientProvider;
    public final ScopedProvider webViewSettingsProvider;
    public final NativeModule bridgeFactory;
    public final ServiceFactory bridgeProvider;
    public final AppOpenModule messageModule;
    public final ProviderDelegate messageProvider;
    public final InAppModule eventModule;
    public final ServiceFactory inAppProvider;
    public final SplashModule consentModule;
    public final ServiceFactory consentProvider;
    public final RewardModule lifecycleModule;
    public final ServiceFactory lifecycleProvider;
    public final VideoModule gestureModule;
    public final ServiceFactory gestureProvider;
    public final DebugModule inspectorModule;
    public final ProviderDelegate inspectorProvider;
    public final ProviderDelegate inspectorSessionProvider;
    public final PrivacyModule cookieModule;
    public final ProviderDelegate cookieProvider;
    public final ServiceFactory renderInBrowserProvider;
    public final SwitchFactory renderInBrowserModule;
    public final MeasurementModule measurementModule;
    public final ProviderDelegate measurementProvider;
    public final SwitchFactory testModeModule;
    public final CookieModule topicsModule;
    public final ProviderDelegate topicsProvider2;
    public final GdprModule observationModule;
    public final ServiceFactory observationProvider;
    public final TopicsModule privacyModule;
    public final ProviderDelegate privacyProvider;
    public final ServiceFactory consentStoreProvider;
    public final ServiceFactory consentStoreProvider2;
    public final SwitchFactory consentStoreModule;
    public final InspectorModule adIdModule;
    public final ProviderDelegate adIdProvider;
    public final GestureModule appSetModule;
    public final ProviderDelegate appSetProvider;
    public final TestModeModule installModule;
    public final ServiceFactory installProvider;
    public final ConsentModule pingModule;
    public final ProviderDelegate pingProvider;
    public final SwitchFactory pingSchedulerModule;
    public final TopicsApiModule timeoutModule;
    public final ServiceFactory timeoutProvider;
    public final ScopedProvider bundleProvider;
    public final FactoryModule bundleHolder;
    public final CompositeFactory reportProvider;
    public final ServiceFactory reportModule;
    public final SwitchFactory queueModule;
    public final CacheModule loggerModule;
    public final SwitchFactory loggerProvider;
    public final LoadContextModule uploadModule;
    public final ExecutorWrapper uploadProvider;
    public final TrackerProvider flushModule;
    public final ServiceFactory flushProvider;
    public final ScopedProvider clockHolder;
    public final StateStoreFactory pathHolder;
    public final ScopedProvider contextProvider;
    public final ScopedProvider threadProvider;
    public final AuctionEngine dispatchHolder;
    public final ScopedProvider dispatcherProvider;
    public final ScopedProvider taskProvider;
    public final WebViewFactory taskModule;
    public final CookieSetter listenerHolder;
    public final ScopedProvider handlerProvider;
    public final ScopedProvider handlerHolder;
    public final ScopedProvider handlerProvider2;
    public final AdapterFactory providerMap;
    public final RendererFactory rendererMapHolder;
    public final ScopedProvider rendererHolder;
    public final SessionProvider firstPartyHolder;
    public final PipelineProvider renderingHolder;
    public final ScopedProvider rendererSetProvider;
    public final LifecycleHolder nullHolder;
    public final AdsSdkFactory networkHolder;
    public final NetworkBridge networkFactory;
    public final ScopedProvider networkProvider;
    public final SwitchFactory sessionHolder;
    public final IndexedFactory lockHolder;
    public final LoaderFactory lockProvider;
    public final ProviderTransform lockModule;
    public final ServiceModule handlerModule;
    public final ProviderTransform waitModule;
    public final PingModule waitProvider;
    public final LoaderFactory waitProvider2;
    public final ScopedProvider retryProvider;
    public final SwitchFactory retryModule;
    public final ServiceModule backoffModule;
    public final ServiceModule jitterModule;
    public final LoaderFactory jitterProvider;
    public final ScopedProvider limitProvider;
    public final SwitchFactory limitModule;
    public final ServiceModule quotaModule;
    public final IndexedFactory quotaHolder;
    public final IndexedFactory quotaHolder2;
    public final ServiceModule schedulerModule;
    public final ScopedProvider schedulerProvider;
    public final ScopedProvider threadPoolProvider;
    public final ScopedProvider threadPoolProvider2;
    public final ScopedProvider threadPoolHolder;
    public final SwitchFactory scopeModule;
    public final ServiceModule scopeModule2;
    public final IndexedFactory scopeHolder;
    public final ScopedProvider taskProvider2;
    public final ScopedProvider batchProvider;
    public final ServiceModule batchModule;
    public final StateHolderModule emptyHolder;
    public final ServiceModule batchModule2;
    public final ScopedProvider finishProvider;
    public final IndexedFactory finishHolder;
    public final IndexedFactory finishHolder2;

    /**
     * Every argument is captured by at least one wrapper: hostModule feeds networkClientModule,
     * webViewProvider, handlerProvider and several leaf modules, preferenceHolder and configSource
     * are first wrapped in LifecycleHolder, and compatWrapper and resourceProvider reach only the
     * renderer and handler branches. Statements run in dependency order, so each object can take
     * only inputs assigned above it; moving a line above the one that assigns its input breaks
     * that chain.
     */
    public AppComponent(AdsComponentContainer adsComponentContainer, ContextModule contextModule, HostModule hostModule, ResourceProvider resourceProvider, CompatWrapper compatWrapper, PreferenceHolder preferenceHolder, ConfigSource configSource) {
        this.parentComponent = adsComponentContainer;
        this.appContext = contextModule;
        // clockProvider is derived from two container providers and reused twice: by
        // executorProvider just below, which joins the task set, and as an input to
        // reportProvider.
        this.clockProvider = ScopedProvider.of(new ProviderDelegate(adsComponentContainer.contextProvider, adsComponentContainer.timeSource, 13));
        this.executorProvider = new ExecutorWrapper(this.clockProvider, 7);
        this.connectivityModule = new DispatcherFactory(adsComponentContainer.contextProvider);
        this.defaultSettingsProvider = ScopedProvider.of(ProviderUtil.clockFactory);
        // Combines the connectivity and default-settings objects built just above, so those two
        // lines must stay before it; it later becomes the source of sessionProvider, the
        // SignalBridge and the first-party connection.
        this.requestFactoryProvider = ScopedProvider.of(new ComponentFactory(adsComponentContainer.contextProvider, this.connectivityModule, adsComponentContainer.schedulerProvider, CoreConstants.defaultSource, this.defaultSettingsProvider, 4));
        // preferenceHolder enters the graph only through this holder, which is shared by
        // sessionProvider and uploadProvider.
        this.policyHolder = LifecycleHolder.ofNullable(preferenceHolder);
        // sessionProvider is wrapped by ProviderTransform six times in this constructor, each with
        // a different trailing integer (16, 18, 20, 17, 15 and 19), and each copy lands in a
        // different set or field.
        this.sessionProvider = ScopedProvider.of(new ServiceFactory(this.requestFactoryProvider, this.policyHolder, 3));
        this.sessionStoreProvider = ScopedProvider.of(new ProviderTransform(this.sessionProvider, 16));
        this.networkClientModule = new DataModule(hostModule);
        this.cacheProvider = ScopedProvider.of(new SwitchFactory(this.networkClientModule, 14));
        // Draws on the network client and cache built above; through storageHolderProvider it
        // yields keyProvider, channelStorageProvider and threadPoolHolder, and it is also passed
        // directly to the ad request tracker, reportProvider, taskModule and renderingHolder.
        this.storageProvider = ScopedProvider.of(new SessionProvider(adsComponentContainer.contextProvider, adsComponentContainer.storage, adsComponentContainer.timeSource, this.networkClientModule, this.cacheProvider, ProviderUtil.sessionSource, adsComponentContainer.sessionStore, 1));
        this.storageHolderProvider = ScopedProvider.of(new ServiceFactory(this.storageProvider, adsComponentContainer.storage, 4));
        this.keyProvider = ScopedProvider.of(new ProviderTransform(this.storageHolderProvider, 23));
        // preferencesProvider is reused through SwitchFactory with eight different trailing
        // integers and once through ProviderTransform; those copies feed the task, channel and
        // batch sets and several fields assigned at the end.
        this.preferencesProvider = ScopedProvider.of(new ServiceFactory(adsComponentContainer.settingsSource, adsComponentContainer.configSource, 6));
        this.preferencesModule = new SwitchFactory(this.preferencesProvider, 0);
        // The first of twelve ServiceModule wrappers around contextModule, each built with its own
        // integer; this one joins the task set through addCollectionProvider.
        this.stateModule = new ServiceModule(contextModule, 2);
        // remoteConfigProvider is shared by two SwitchFactory copies: remoteConfigModule for the
        // task set and channelRemoteConfig for the channel set.
        this.remoteConfigProvider = ScopedProvider.of(new TrackerProvider(adsComponentContainer.w, this.networkClientModule, this.cacheProvider, 19));
        this.remoteConfigModule = new SwitchFactory(this.remoteConfigProvider, 10);
        this.signalsProvider = ScopedProvider.of(ContentUriResolver.i);
        this.rendererProvider = ScopedProvider.of(InitCallback.provider);
        int providerMapFlag = ProviderMap.b;
        // newLinkedHashMap is called with 2, the number of entries put below, and its result is a
        // LinkedHashMap, so iteration follows insertion order: SIGNALS first, then RENDERER.
        LinkedHashMap signalsMap = CoreConstants.newLinkedHashMap(2);
        SignalType signalType = SignalType.SIGNALS;
        ScopedProvider signals = this.signalsProvider;
        ProviderUtil.checkNotNull(signals, "provider");
        signalsMap.put(signalType, signals);
        SignalType rendererType = SignalType.RENDERER;
        ScopedProvider renderer = this.rendererProvider;
        ProviderUtil.checkNotNull(renderer, "provider");
        signalsMap.put(rendererType, renderer);
        ProviderMap signalsRendererMap = new ProviderMap(signalsMap);
        // Pairs the request factory with the SIGNALS and RENDERER map; wrapped again, the result
        // becomes signalsSourceProvider, one of the four members of the ad-signals set.
        SignalBridge signalsSourceModule = new SignalBridge(this.requestFactoryProvider, signalsRendererMap);
        this.signalsSourceProvider = ScopedProvider.of(new ProviderTransform(signalsSourceModule, 21));
        // The two integers given to ProviderSet.builder equal the number of addProvider and
        // addCollectionProvider calls made on the builder before build: here two addProvider calls
        // and no addCollectionProvider call. Every set in this constructor follows that pattern,
        // so a change to a set's members should keep its counts matching.
        ProviderSetBuilder signalsSetBuilder = ProviderSet.builder(2, 0);
        signalsSetBuilder.addProvider(SignalDefaults.provider);
        signalsSetBuilder.addProvider(EmptyValue.provider);
        ProviderSet signalsSet = signalsSetBuilder.build();
        // Nests two ScopedProvider.of calls: the inner one wraps a TrackerProvider built from
        // storage, the two-member signals set and a container provider, and the outer one wraps
        // the ProviderTransform placed around it.
        this.adRequestProvider = ScopedProvider.of(new ProviderTransform(ScopedProvider.of(new TrackerProvider(this.storageProvider, signalsSet, adsComponentContainer.executorSource, 18)), 26));
        this.adRequestModule = new SwitchFactory(this.preferencesProvider, 7);
        this.topicsProvider = ScopedProvider.of(TimeSource.provider);
        // The header chain is built in four steps, each wrapping the one before: ThreadingModule,
        // SchedulerModule, PipelineModule, then PipelineFactory combined with topicsProvider.
        // sdkHeaderInterceptor is kept as a field because RendererModule reuses it later.
        this.sdkHeaderModule = new ThreadingModule(adsComponentContainer.contextProvider);
        this.sdkHeaderInterceptor = new SchedulerModule(this.sdkHeaderModule, adsComponentContainer.threadPool);
        this.sdkHeaderFactory = new PipelineModule(this.sdkHeaderInterceptor, adsComponentContainer.pipelineConfig);
        this.sdkHeaderSource = new PipelineFactory(this.topicsProvider, this.sdkHeaderFactory);
        this.sdkHeaderProvider = ScopedProvider.of(new SwitchFactory(this.sdkHeaderSource, 17));
        // Counts 2 and 2: signalsSourceProvider and adRequestModule go in through
        // addCollectionProvider, adRequestProvider and sdkHeaderProvider through addProvider.
        ProviderSetBuilder adSignalsSetBuilder = ProviderSet.builder(2, 2);
        adSignalsSetBuilder.addCollectionProvider(this.signalsSourceProvider);
        adSignalsSetBuilder.addProvider(this.adRequestProvider);
        adSignalsSetBuilder.addCollectionProvider(this.adRequestModule);
        adSignalsSetBuilder.addProvider(this.sdkHeaderProvider);
        ProviderSet adSignalsSet = adSignalsSetBuilder.build();
        this.adSignalsHolder = new BidderRegistry(adSignalsSet);
        // adUnitProvider is a hub shared by many later objects: webViewSettingsProvider,
        // AuctionEngine, the RTB, third-party and custom renderers, renderingHolder, AuthSource,
        // ResponseModule and SdkEngine all take it.
        this.adUnitProvider = ScopedProvider.of(new ProviderDelegate(adsComponentContainer.eventSource, this.adSignalsHolder, 14));
        // webViewProvider, built from hostModule, is the other widely shared root; it feeds the
        // web view client and settings, several bridge modules, the cookie setter entry, the
        // handler and renderer branches and the cache used by the network API.
        this.webViewProvider = ScopedProvider.of(new BundleFactory(hostModule, adsComponentContainer.contextProvider, 1));
        this.webViewModule = new ConfigLoaderFactory(this.webViewProvider);
        this.webViewClientProvider = ScopedProvider.of(new ServiceFactory(this.webViewProvider, this.webViewModule, 12));
        this.webViewSettingsProvider = ScopedProvider.of(new ServiceFactory(this.adUnitProvider, this.webViewProvider, 11));
        // From here to the bridge set, most entries share one shape: a module built from container
        // providers, then a ServiceFactory or ProviderDelegate that pairs it with
        // adsComponentContainer.eventSource and a distinct integer. Only the paired objects, not
        // the modules themselves, are added to the bridge set.
        this.bridgeFactory = new NativeModule(adsComponentContainer.nativeSource, this.networkClientModule, adsComponentContainer.contextProvider, adsComponentContainer.mediationSource);
        this.bridgeProvider = new ServiceFactory(this.bridgeFactory, adsComponentContainer.eventSource, 20);
        // A one-member set (counts 1 and 0) holding ProviderUtil.sessionSource; it is shared by
        // AppOpenModule and by queueModule.
        ProviderSetBuilder defaultsSetBuilder = ProviderSet.builder(1, 0);
        defaultsSetBuilder.addProvider(ProviderUtil.sessionSource);
        ProviderSet defaultsSet = defaultsSetBuilder.build();
        this.messageModule = new AppOpenModule(adsComponentContainer.contextProvider, defaultsSet);
        this.messageProvider = new ProviderDelegate(this.messageModule, adsComponentContainer.eventSource, 3);
        this.eventModule = new InAppModule(adsComponentContainer.j, adsComponentContainer.inAppSource, adsComponentContainer.purchaseSource);
        this.inAppProvider = new ServiceFactory(this.eventModule, adsComponentContainer.eventSource, 21);
        this.consentModule = new SplashModule(this.webViewProvider);
        this.consentProvider = new ServiceFactory(this.consentModule, adsComponentContainer.eventSource, 28);
        this.lifecycleModule = new RewardModule(adsComponentContainer.contextProvider);
        this.lifecycleProvider = new ServiceFactory(this.lifecycleModule, adsComponentContainer.eventSource, 27);
        this.gestureModule = new VideoModule(adsComponentContainer.contextProvider);
        this.gestureProvider = new ServiceFactory(this.gestureModule, adsComponentContainer.eventSource, 23);
        this.inspectorModule = new DebugModule(adsComponentContainer.contextProvider, adsComponentContainer.schedulerProvider, adsComponentContainer.debugSource);
        this.inspectorProvider = new ProviderDelegate(this.inspectorModule, adsComponentContainer.eventSource, 6);
        this.inspectorSessionProvider = new ProviderDelegate(adsComponentContainer.nativeSource, adsComponentContainer.eventSource, 8);
        this.cookieModule = new PrivacyModule(adsComponentContainer.contextProvider);
        this.cookieProvider = new ProviderDelegate(this.cookieModule, adsComponentContainer.eventSource, 9);
        this.renderInBrowserProvider = new ServiceFactory(adsComponentContainer.eventBusSource, adsComponentContainer.eventSource, 24);
        this.renderInBrowserModule = new SwitchFactory(adsComponentContainer.eventSource, 28);
        this.measurementModule = new MeasurementModule(adsComponentContainer.contextProvider, adsComponentContainer.measurementSource);
        this.measurementProvider = new ProviderDelegate(this.measurementModule, adsComponentContainer.eventSource, 5);
        this.testModeModule = new SwitchFactory(adsComponentContainer.eventSource, 27);
        this.topicsModule = new CookieModule(adsComponentContainer.U);
        this.topicsProvider2 = new ProviderDelegate(this.topicsModule, adsComponentContainer.eventSource, 2);
        this.observationModule = new GdprModule(adsComponentContainer.mediationSource);
        this.observationProvider = new ServiceFactory(this.observationModule, adsComponentContainer.eventSource, 22);
        this.privacyModule = new TopicsModule(adsComponentContainer.contextProvider);
        this.privacyProvider = new ProviderDelegate(this.privacyModule, adsComponentContainer.eventSource, 7);
        // configSource enters the graph only here, through LifecycleHolder and JsBridgeModule, and
        // ends up in consentStoreProvider.
        LifecycleHolder configHolder = LifecycleHolder.ofNullable(configSource);
        JsBridgeModule jsBridgeModule = new JsBridgeModule(configHolder);
        this.consentStoreProvider = new ServiceFactory(jsBridgeModule, adsComponentContainer.eventSource, 25);
        LoaderModule loaderModule = new LoaderModule(adsComponentContainer.loaderSource, this.networkClientModule, ProviderUtil.sessionSource);
        this.consentStoreProvider2 = new ServiceFactory(loaderModule, adsComponentContainer.eventSource, 26);
        this.consentStoreModule = new SwitchFactory(adsComponentContainer.eventSource, 26);
        this.adIdModule = new InspectorModule(adsComponentContainer.w);
        this.adIdProvider = new ProviderDelegate(this.adIdModule, adsComponentContainer.eventSource, 1);
        this.appSetModule = new GestureModule(this.networkClientModule);
        this.appSetProvider = new ProviderDelegate(this.appSetModule, adsComponentContainer.eventSource, 0);
        this.installModule = new TestModeModule(this.networkClientModule, adsComponentContainer.testModeSource);
        this.installProvider = new ServiceFactory(this.installModule, adsComponentContainer.eventSource, 19);
        this.pingModule = new ConsentModule(adsComponentContainer.contextProvider, this.networkClientModule, adsComponentContainer.schedulerProvider);
        this.pingProvider = new ProviderDelegate(this.pingModule, adsComponentContainer.eventSource, 4);
        this.pingSchedulerModule = new SwitchFactory(adsComponentContainer.eventSource, 25);
        this.timeoutModule = new TopicsApiModule(adsComponentContainer.contextProvider);
        this.timeoutProvider = new ServiceFactory(this.timeoutModule, adsComponentContainer.contextProvider, 29);
        // Wraps a nested ScopedProvider.of around a TrackerProvider. Besides bundleHolder just
        // below, bundleProvider is reused by reportProvider and by six LoaderFactory wrappers,
        // each with a different integer.
        this.bundleProvider = ScopedProvider.of(new InterstitialProviderFactory(adsComponentContainer.executorSource, ScopedProvider.of(new TrackerProvider(adsComponentContainer.executorSource, adsComponentContainer.timeSource, this.networkClientModule, 7)), 10));
        this.bundleHolder = new FactoryModule(this.bundleProvider);
        this.reportProvider = new CompositeFactory(adsComponentContainer.contextProvider, this.bundleHolder, adsComponentContainer.n, this.bundleProvider, this.clockProvider, this.networkClientModule, this.storageProvider, adsComponentContainer.V, adsComponentContainer.W, 3);
        this.reportModule = new ServiceFactory(adsComponentContainer.executorSource, this.networkClientModule, 15);
        this.queueModule = new SwitchFactory(defaultsSet, 23);
        this.loggerModule = new CacheModule(hostModule);
        this.loggerProvider = new SwitchFactory(this.loggerModule, 29);
        this.uploadModule = new LoadContextModule(this.webViewModule, this.webViewClientProvider, adsComponentContainer.contextProvider, 0);
        this.uploadProvider = new ExecutorWrapper(this.policyHolder, 0);
        this.flushModule = new TrackerProvider(this.networkClientModule, adsComponentContainer.schedulerProvider, adsComponentContainer.timeSource, 27);
        this.flushProvider = new ServiceFactory(ScopedProvider.of(new ServiceFactory(adsComponentContainer.C, adsComponentContainer.contextProvider, 10)), adsComponentContainer.eventSource, 16);
        this.clockHolder = ScopedProvider.of(new SwitchFactory(adsComponentContainer.j, 20));
        // This local and the five after it up to componentFactory2 are not kept as fields; they
        // exist only to be added to the bridge set. pathHolder, by contrast, is a field because
        // the topics setter entry reuses it.
        ConnectionModule connectionModule = new ConnectionModule(adsComponentContainer.eventSource, ProviderUtil.sessionSource, adsComponentContainer.m, this.webViewProvider, this.networkClientModule, this.clockHolder, adsComponentContainer.j, adsComponentContainer.p, 4);
        ProviderDelegate providerDelegate = new ProviderDelegate(this.defaultSettingsProvider, this.cacheProvider, 10);
        ComponentFactory componentFactory = new ComponentFactory(adsComponentContainer.eventSource, ProviderUtil.sessionSource, this.webViewProvider, this.networkClientModule, adsComponentContainer.configSource, 9);
        TrackerProvider trackerProvider = new TrackerProvider(adsComponentContainer.contextProvider, adsComponentContainer.mediationSource, adsComponentContainer.eventSource, 28);
        SwitchFactory switchFactory = new SwitchFactory(adsComponentContainer.contextProvider, 22);
        this.pathHolder = new StateStoreFactory(adsComponentContainer.contextProvider);
        ComponentFactory componentFactory2 = new ComponentFactory(adsComponentContainer.pipelineConfig, adsComponentContainer.contextProvider, adsComponentContainer.eventSource, this.pathHolder, this.networkClientModule, 10);
        // Counts 37 and 2: thirty-seven members go in through addProvider and exactly two,
        // consentStoreModule and timeoutProvider, through addCollectionProvider. The finished set carries all these
        // bridge providers onward through ResultModule into AuctionEngine.
        ProviderSetBuilder bridgeSetBuilder = ProviderSet.builder(37, 2);
        bridgeSetBuilder.addProvider(this.bridgeProvider);
        bridgeSetBuilder.addProvider(this.messageProvider);
        bridgeSetBuilder.addProvider(this.inAppProvider);
        bridgeSetBuilder.addProvider(this.consentProvider);
        bridgeSetBuilder.addProvider(this.lifecycleProvider);
        bridgeSetBuilder.addProvider(this.gestureProvider);
        bridgeSetBuilder.addProvider(this.inspectorProvider);
        bridgeSetBuilder.addProvider(this.inspectorSessionProvider);
        bridgeSetBuilder.addProvider(this.cookieProvider);
        bridgeSetBuilder.addProvider(this.renderInBrowserProvider);
        bridgeSetBuilder.addProvider(this.renderInBrowserModule);
        bridgeSetBuilder.addProvider(this.measurementProvider);
        bridgeSetBuilder.addProvider(this.testModeModule);
        bridgeSetBuilder.addProvider(this.topicsProvider2);
        bridgeSetBuilder.addProvider(this.observationProvider);
        bridgeSetBuilder.addProvider(this.privacyProvider);
        bridgeSetBuilder.addProvider(this.consentStoreProvider);
        bridgeSetBuilder.addProvider(this.consentStoreProvider2);
        bridgeSetBuilder.addCollectionProvider(this.consentStoreModule);
        bridgeSetBuilder.addProvider(this.adIdProvider);
        bridgeSetBuilder.addProvider(this.appSetProvider);
        bridgeSetBuilder.addProvider(this.installProvider);
        bridgeSetBuilder.addProvider(this.pingProvider);
        bridgeSetBuilder.addProvider(this.pingSchedulerModule);
        bridgeSetBuilder.addCollectionProvider(this.timeoutProvider);
        bridgeSetBuilder.addProvider(this.reportProvider);
        bridgeSetBuilder.addProvider(this.reportModule);
        bridgeSetBuilder.addProvider(this.queueModule);
        bridgeSetBuilder.addProvider(this.loggerProvider);
        bridgeSetBuilder.addProvider(this.uploadModule);
        bridgeSetBuilder.addProvider(this.uploadProvider);
        bridgeSetBuilder.addProvider(this.flushModule);
        bridgeSetBuilder.addProvider(this.flushProvider);
        bridgeSetBuilder.addProvider(connectionModule);
        bridgeSetBuilder.addProvider(providerDelegate);
        bridgeSetBuilder.addProvider(componentFactory);
        bridgeSetBuilder.addProvider(trackerProvider);
        bridgeSetBuilder.addProvider(switchFactory);
        bridgeSetBuilder.addProvider(componentFactory2);
        ProviderSet bridgeSet = bridgeSetBuilder.build();
        // contextProvider is shared by ResultModule, taskModule, rendererHolder, renderingHolder,
        // the network adapter and ResponseModule, so it must be assigned before any of them.
        this.contextProvider = ScopedProvider.of(new ExecutorWrapper(adsComponentContainer.q, 10));
        ResultModule resultModule = new ResultModule(adsComponentContainer.contextProvider, bridgeSet, this.contextProvider, adsComponentContainer.y);
        // threadProvider feeds a one-member set (counts 0 and 1) through one LoaderFactory, and
        // later threadPoolProvider through another.
        this.threadProvider = ScopedProvider.of(new AdapterFactory(adsComponentContainer.executorSource, adsComponentContainer.V, this.networkClientModule, this.cacheProvider, 5));
        ScopedProvider threadLoaderProvider = ScopedProvider.of(new LoaderFactory(this.threadProvider, 9));
        ProviderSetBuilder threadSetBuilder = ProviderSet.builder(0, 1);
        threadSetBuilder.addCollectionProvider(threadLoaderProvider);
        ProviderSet threadSet = threadSetBuilder.build();
        ScopedProvider threadSetProvider = ScopedProvider.of(new ProviderWrapper(threadSet, 13));
        // AuctionEngine gathers the ad unit, web view, settings and result objects built so far
        // plus the thread set, so it must follow all eleven of its inputs; it is reused by
        // RendererModule and passed to SdkEngine.
        this.dispatchHolder = new AuctionEngine(this.adUnitProvider, adsComponentContainer.schedulerProvider, this.webViewModule, this.connectivityModule, this.webViewClientProvider, this.webViewSettingsProvider, adsComponentContainer.pipelineConfig, this.defaultSettingsProvider, resultModule, this.networkClientModule, threadSetProvider);
        RendererModule rendererModule = new RendererModule(adsComponentContainer.contextProvider, this.dispatchHolder, this.topicsProvider, this.sdkHeaderInterceptor, adsComponentContainer.pipelineConfig);
        // dispatcherProvider is wrapped twice with SwitchFactory: with 15 for the task set just
        // below and with 16 for taskProvider2 at the end.
        this.dispatcherProvider = ScopedProvider.of(new ServiceFactory(rendererModule, adsComponentContainer.pipelineConfig, 13));
        ScopedProvider dispatcherFactoryProvider = ScopedProvider.of(new SwitchFactory(this.dispatcherProvider, 15));
        // Counts 5 and 2: preferencesModule and stateModule go in through addCollectionProvider and
        // the other five through addProvider. The set becomes taskProvider, which renderingHolder takes.
        ProviderSetBuilder taskSetBuilder = ProviderSet.builder(5, 2);
        taskSetBuilder.addProvider(this.executorProvider);
        taskSetBuilder.addProvider(this.sessionStoreProvider);
        taskSetBuilder.addProvider(this.keyProvider);
        taskSetBuilder.addCollectionProvider(this.preferencesModule);
        taskSetBuilder.addCollectionProvider(this.stateModule);
        taskSetBuilder.addProvider(this.remoteConfigModule);
        taskSetBuilder.addProvider(dispatcherFactoryProvider);
        this.taskProvider = ScopedProvider.of(new ConsentManagerFactory(contextModule, taskSetBuilder.build(), 1));
        // Gathers container providers together with the network client, defaults, contextProvider
        // and storage; in this constructor its only use is as the first argument of SdkEngine.
        this.taskModule = new WebViewFactory(adsComponentContainer.configSource, adsComponentContainer.contextProvider, adsComponentContainer.schedulerProvider, this.networkClientModule, ProviderUtil.sessionSource, this.contextProvider, this.storageProvider);
        // Two named setter entries, put into an insertion-ordered map sized 2, form the first
        // argument of CookieSetter; the nine entries of the MapBuilder form its second.
        ProviderEntry measurementNpaEntry = new ProviderEntry(adsComponentContainer.X, 15);
        ProviderEntry inspectorServerDataEntry = new ProviderEntry(adsComponentContainer.w, 12);
        LinkedHashMap setterMap = CoreConstants.newLinkedHashMap(2);
        setterMap.put("setAppMeasurementNPA", measurementNpaEntry);
        setterMap.put("setInspectorServerData", inspectorServerDataEntry);
        ProviderMap setterProviders = new ProviderMap(setterMap);
        ProviderEntry cookieEntry = new ProviderEntry(this.webViewProvider, 16);
        ProviderEntry renderInBrowserEntry = new ProviderEntry(adsComponentContainer.U, 14);
        ScopedProvider contentUrlOptedOutProvider = ScopedProvider.of(new ProviderEntry(adsComponentContainer.pipelineConfig, 8));
        ProviderEntry contentVerticalOptedOutEntry = new ProviderEntry(adsComponentContainer.pipelineConfig, 9);
        ProviderEntry measurementConsentEntry = new ProviderEntry(adsComponentContainer.contextProvider, 13);
        ProviderEntry inspectorGestureEntry = new ProviderEntry(adsComponentContainer.w, 10);
        ProviderEntry testModeEntry = new ProviderEntry(adsComponentContainer.w, 17);
        ConsentSupplier privacyConsentSupplier = ConsentSuppliers.a(FavoriteStore.n);
        ProviderEntry topicsApiEntry = new ProviderEntry(this.pathHolder, 11);
        // MapBuilder is given 9, the number of put calls below. contentUrlOptedOutSetting is
        // the only value wrapped in ScopedProvider.of, and setPrivacyPreservingApiConsent is the
        // only one supplied by ConsentSuppliers.a rather than by a ProviderEntry.
        MapBuilder mapBuilder = new MapBuilder(9);
        mapBuilder.put("setCookie", cookieEntry);
        mapBuilder.put("setRenderInBrowser", renderInBrowserEntry);
        mapBuilder.put("contentUrlOptedOutSetting", contentUrlOptedOutProvider);
        mapBuilder.put("contentVerticalOptedOutSetting", contentVerticalOptedOutEntry);
        mapBuilder.put("setAppMeasurementConsentConfig", measurementConsentEntry);
        mapBuilder.put("setInspectorGesture", inspectorGestureEntry);
        mapBuilder.put("setTestMode", testModeEntry);
        mapBuilder.put("setPrivacyPreservingApiConsent", privacyConsentSupplier);
        mapBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsApiEntry);
        // The CookieSetter built from both maps is stored as listenerHolder and passed to
        // SdkEngine.
        this.listenerHolder = new CookieSetter(setterProviders, mapBuilder.build());
        BiddingModule biddingModule = new BiddingModule(adsComponentContainer.Y, adsComponentContainer.i, adsComponentContainer.y);
        // The handler chain runs in three steps: handlerProvider from hostModule and the cache,
        // handlerHolder adding resourceProvider and the bidding module, then handlerProvider2
        // combining handlerHolder with web view, security and defaults objects. All three are
        // reused by the renderer branch and renderingHolder.
        this.handlerProvider = ScopedProvider.of(new BundleFactory(hostModule, this.cacheProvider, 0));
        this.handlerHolder = ScopedProvider.of(new ComponentFactory(resourceProvider, adsComponentContainer.executorSource, biddingModule, this.handlerProvider, adsComponentContainer.E));
        SecurityModule securityModule = new SecurityModule(hostModule);
        ScopedProvider defaultsProvider = ScopedProvider.of(DefaultsHolder.INSTANCE);
        this.handlerProvider2 = ScopedProvider.of(new CompositeFactory(this.handlerHolder, adsComponentContainer.schedulerProvider, this.bundleHolder, adsComponentContainer.n, this.webViewProvider, securityModule, defaultsProvider, adsComponentContainer.executorSource, adsComponentContainer.C, 4));
        // selfHolder wraps this component and is shared by the event bus, the third-party tracker,
        // the first-party renderer, DeviceModule and the custom tabs renderer, so those objects
        // are given this component while it is still being constructed.
        LifecycleHolder selfHolder = LifecycleHolder.of(this.self);
        EventBusModule eventBusModule = new EventBusModule(this.webViewProvider, selfHolder);
        TopicsBridge topicsBridge = new TopicsBridge(this.clockHolder, adsComponentContainer.j);
        this.providerMap = new AdapterFactory(this.adUnitProvider, adsComponentContainer.Q, eventBusModule, topicsBridge, 8);
        TrackerProvider thirdPartyTracker = new TrackerProvider(this.webViewProvider, adsComponentContainer.schedulerProvider, selfHolder, 22);
        this.rendererMapHolder = new RendererFactory(this.adUnitProvider, adsComponentContainer.Q, adsComponentContainer.Z, thirdPartyTracker);
        this.rendererHolder = ScopedProvider.of(new TrackerProvider(adsComponentContainer.contextProvider, adsComponentContainer.eventSource, this.contextProvider, 0));
        ProviderWrapper providerWrapper = new ProviderWrapper(adsComponentContainer.h0, 0);
        // Built before firstPartyHolder because the holder takes it as an input; rendererHolder
        // and providerWrapper are used in this constructor only by this connection.
        ScopedProvider firstPartyConnection = ScopedProvider.of(new ConnectionModule(this.webViewProvider, adsComponentContainer.C, this.rendererHolder, adsComponentContainer.schedulerProvider, this.requestFactoryProvider, providerWrapper, adsComponentContainer.F, adsComponentContainer.G, 2));
        this.firstPartyHolder = new SessionProvider(this.webViewProvider, adsComponentContainer.schedulerProvider, this.networkClientModule, adsComponentContainer.d, selfHolder, firstPartyConnection, adsComponentContainer.F, 3);
        ConfigModule configModule = new ConfigModule(compatWrapper);
        DeviceModule deviceModule = new DeviceModule(selfHolder);
        AdapterFactory customRenderer = new AdapterFactory(this.adUnitProvider, adsComponentContainer.Q, configModule, deviceModule, 20);
        AdapterFactory customTabsRenderer = new AdapterFactory(this.webViewProvider, adsComponentContainer.d, selfHolder, adsComponentContainer.U, 18);
        ServerModule serverModule = new ServerModule(hostModule);
        CompatModule compatModule = new CompatModule(compatWrapper);
        ScheduleModule scheduleModule = new ScheduleModule(contextModule);
        BidRequestFactory recursiveRenderer = new BidRequestFactory(adsComponentContainer.configSource, serverModule, compatModule, scheduleModule, this.handlerHolder, this.handlerProvider, 5);
        // Six renderers are registered under string keys in insertion order:
        // RtbRendererInterstitial, ThirdPartyRenderer, FirstPartyRenderer, CustomRenderer,
        // CustomTabsRenderer and RecursiveRenderer. The first three also stay reachable as fields.
        LinkedHashMap rendererMap = CoreConstants.newLinkedHashMap(6);
        AdapterFactory rtbInterstitialRenderer = this.providerMap;
        ProviderUtil.checkNotNull(rtbInterstitialRenderer, "provider");
        rendererMap.put("RtbRendererInterstitial", rtbInterstitialRenderer);
        RendererFactory thirdPartyRenderer = this.rendererMapHolder;
        ProviderUtil.checkNotNull(thirdPartyRenderer, "provider");
        rendererMap.put("ThirdPartyRenderer", thirdPartyRenderer);
        SessionProvider firstPartyRenderer = this.firstPartyHolder;
        ProviderUtil.checkNotNull(firstPartyRenderer, "provider");
        rendererMap.put("FirstPartyRenderer", firstPartyRenderer);
        rendererMap.put("CustomRenderer", customRenderer);
        rendererMap.put("CustomTabsRenderer", customTabsRenderer);
        rendererMap.put("RecursiveRenderer", recursiveRenderer);
        ProviderMap rendererProviders = new ProviderMap(rendererMap);
        // The renderer map is wrapped once and the same wrapper object is given to both
        // serverProvider and renderingHolder, so both work from the same registrations.
        ScopedProvider rendererMapProvider = ScopedProvider.of(new ProviderEntry(rendererProviders, 28));
        ServerProvider serverProvider = new ServerProvider(adsComponentContainer.eventSource, rendererMapProvider, this.handlerHolder, this.handlerProvider2);
        // Assembles twelve inputs, among them taskProvider, both handler objects, serverProvider
        // and storage, and is passed to SdkEngine.
        this.renderingHolder = new PipelineProvider(adsComponentContainer.contextProvider, this.adUnitProvider, this.handlerHolder, this.taskProvider, this.handlerProvider2, adsComponentContainer.E, rendererMapProvider, adsComponentContainer.eventSource, this.handlerProvider, this.contextProvider, serverProvider, this.storageProvider);
        LoaderFactory bundleLoader = new LoaderFactory(this.bundleProvider, 7);
        ScopedProvider sessionTransformProvider = ScopedProvider.of(new ProviderTransform(this.sessionProvider, 18));
        // Counts 2 and 0: a bundle loader and a session transform, wrapped into
        // rendererSetProvider for SdkEngine.
        ProviderSetBuilder rendererSetBuilder = ProviderSet.builder(2, 0);
        rendererSetBuilder.addProvider(bundleLoader);
        rendererSetBuilder.addProvider(sessionTransformProvider);
        this.rendererSetProvider = ScopedProvider.of(new ProviderWrapper(rendererSetBuilder.build(), 12));
        // This holder is built around null instead of a host value; it reaches SdkEngine as its
        // seventh argument.
        this.nullHolder = LifecycleHolder.ofNullable(null);
        ReportModule reportModule = new ReportModule(adsComponentContainer.contextProvider);
        // networkHolder is shared by the network request factory and errorAdapter;
        // networkRequestFactory in turn feeds both NetworkBridge and ApiFactory.
        this.networkHolder = new AdsSdkFactory(adsComponentContainer.b0);
        ComponentFactory networkRequestFactory = new ComponentFactory(adsComponentContainer.contextProvider, adsComponentContainer.a0, this.networkHolder, adsComponentContainer.c0, adsComponentContainer.q, 5);
        this.networkFactory = new NetworkBridge(reportModule, networkRequestFactory, adsComponentContainer.q, adsComponentContainer.contextProvider, adsComponentContainer.schedulerProvider);
        CacheFactory cacheFactory = new CacheFactory(this.webViewProvider);
        ApiFactory apiFactory = new ApiFactory(cacheFactory, networkRequestFactory);
        BidRequestFactory networkAdapter = new BidRequestFactory(adsComponentContainer.contextProvider, this.networkClientModule, apiFactory, adsComponentContainer.eventSource, this.topicsProvider, this.contextProvider, 3);
        // A one-entry map keyed Network holds the adapter that ApiManagerFactory receives;
        // ManagerModule later pairs that factory with channelFactory.
        LinkedHashMap networkMap = CoreConstants.newLinkedHashMap(1);
        networkMap.put("Network", networkAdapter);
        ApiManagerFactory apiManagerFactory = new ApiManagerFactory(networkMap);
        LoaderFactory channelLoader = new LoaderFactory(this.bundleProvider, 6);
        ScopedProvider channelSessionProvider = ScopedProvider.of(new ProviderTransform(this.sessionProvider, 20));
        ScopedProvider channelRequestProvider = ScopedProvider.of(new BidRequestFactory(adsComponentContainer.contextProvider, this.networkClientModule, adsComponentContainer.schedulerProvider, adsComponentContainer.pipelineConfig, adsComponentContainer.inAppSource, adsComponentContainer.q, 1));
        ScopedProvider channelRequestLoader = ScopedProvider.of(new LoaderFactory(channelRequestProvider, 27));
        ScopedProvider channelExtraLoader = ScopedProvider.of(new LoaderFactory(adsComponentContainer.x, 25));
        ScopedProvider channelStorageProvider = ScopedProvider.of(new ProviderTransform(this.storageHolderProvider, 22));
        SwitchFactory channelPreferences = new SwitchFactory(this.preferencesProvider, 3);
        ServiceModule channelService = new ServiceModule(contextModule, 11);
        SwitchFactory channelRemoteConfig = new SwitchFactory(this.remoteConfigProvider, 9);
        SchemaModule schemaModule = new SchemaModule(AdsComponentContainer.contextProviderOf(adsComponentContainer), adsComponentContainer.measurementSource);
        ScopedProvider schemaProvider = ScopedProvider.of(new SwitchFactory(schemaModule, 13));
        // Counts 7 and 2: channelPreferences and channelService go in through addCollectionProvider
        // and the other seven through addProvider. The resulting channelFactory is shared by ManagerModule and
        // ResponseModule.
        ProviderSetBuilder channelSetBuilder = ProviderSet.builder(7, 2);
        channelSetBuilder.addProvider(channelLoader);
        channelSetBuilder.addProvider(channelSessionProvider);
        channelSetBuilder.addProvider(channelRequestLoader);
        channelSetBuilder.addProvider(channelExtraLoader);
        channelSetBuilder.addProvider(channelStorageProvider);
        channelSetBuilder.addCollectionProvider(channelPreferences);
        channelSetBuilder.addCollectionProvider(channelService);
        channelSetBuilder.addProvider(channelRemoteConfig);
        channelSetBuilder.addProvider(schemaProvider);
        ChannelFactory channelFactory = new ChannelFactory(channelSetBuilder.build());
        ManagerModule managerModule = new ManagerModule(apiManagerFactory, channelFactory);
        // The auth path runs AuthModule, then TokenModule, then AuthSource, which adds
        // adUnitProvider; the error path pairs ErrorModule with errorAdapter inside RequestModule,
        // which ResponseModule takes.
        AuthModule authModule = new AuthModule(AdsComponentContainer.contextProviderOf(adsComponentContainer), AdsComponentContainer.eventsOf(adsComponentContainer));
        TokenModule tokenModule = new TokenModule(authModule);
        AuthSource authSource = new AuthSource(tokenModule, this.adUnitProvider);
        ErrorModule errorModule = new ErrorModule(AdsComponentContainer.contextProviderOf(adsComponentContainer), AdsComponentContainer.eventsOf(adsComponentContainer));
        AdapterFactory errorAdapter = new AdapterFactory(AdsComponentContainer.contextProviderOf(adsComponentContainer), adsComponentContainer.d0, adsComponentContainer.e0, this.networkHolder, 16);
        RequestModule requestModule = new RequestModule(errorModule, errorAdapter);
        ResponseModule responseModule = new ResponseModule(channelFactory, requestModule, this.adUnitProvider, this.networkClientModule, AdsComponentContainer.schedulerProviderOf(adsComponentContainer), AdsComponentContainer.networkOf(adsComponentContainer), this.contextProvider, AdsComponentContainer.contextProviderOf(adsComponentContainer));
        // SdkEngine comes last among the main objects because it takes thirteen of them, from
        // taskModule through responseModule; the result is stored as networkProvider.
        this.networkProvider = ScopedProvider.of(new SdkEngine(this.taskModule, this.networkClientModule, this.adUnitProvider, this.listenerHolder, this.renderingHolder, this.rendererSetProvider, this.nullHolder, this.networkFactory, this.dispatchHolder, managerModule, this.handlerProvider, authSource, responseModule, 1));
        // From here on each assignment only stores a field: none of these objects is passed to
        // another object in this constructor, so their order among themselves carries no
        // dependency, beyond each needing the providers built above.
        this.sessionHolder = new SwitchFactory(this.preferencesProvider, 1);
        this.lockHolder = new IndexedFactory(17);
        this.lockProvider = new LoaderFactory(this.bundleProvider, 3);
        this.lockModule = new ProviderTransform(this.preferencesProvider, 29);
        this.handlerModule = new ServiceModule(contextModule, 5);
        this.waitModule = new ProviderTransform(ScopedProvider.of(DispatchHelper.i), 1);
        this.waitProvider = new PingModule(hostModule);
        this.waitProvider2 = new LoaderFactory(this.bundleProvider, 4);
        this.retryProvider = ScopedProvider.of(new ProviderTransform(this.sessionProvider, 17));
        this.retryModule = new SwitchFactory(this.preferencesProvider, 6);
        this.backoffModule = new ServiceModule(contextModule, 4);
        this.jitterModule = new ServiceModule(contextModule, 10);
        this.jitterProvider = new LoaderFactory(this.bundleProvider, 2);
        this.limitProvider = ScopedProvider.of(new ProviderTransform(this.sessionProvider, 15));
        this.limitModule = new SwitchFactory(this.preferencesProvider, 5);
        this.quotaModule = new ServiceModule(contextModule, 1);
        this.quotaHolder = new IndexedFactory(20);
        this.quotaHolder2 = new IndexedFactory(22);
        this.schedulerModule = new ServiceModule(contextModule, 13);
        this.schedulerProvider = ScopedProvider.of(new LoaderFactory(this.bundleProvider, 5));
        this.threadPoolProvider = ScopedProvider.of(new LoaderFactory(this.threadProvider, 8));
        this.threadPoolProvider2 = ScopedProvider.of(new ProviderTransform(this.sessionProvider, 19));
        this.threadPoolHolder = ScopedProvider.of(new ProviderTransform(this.storageHolderProvider, 24));
        this.scopeModule = new SwitchFactory(this.preferencesProvider, 2);
        this.scopeModule2 = new ServiceModule(contextModule, 6);
        this.scopeHolder = new IndexedFactory(18);
        // Reuses dispatcherProvider with integer 16, alongside the 15 used for the task set.
        this.taskProvider2 = ScopedProvider.of(new SwitchFactory(this.dispatcherProvider, 16));
        SwitchFactory batchPreferences = new SwitchFactory(this.preferencesProvider, 4);
        ServiceModule batchService = new ServiceModule(contextModule, 12);
        // Counts 0 and 2: both members go in through addCollectionProvider.
        ProviderSetBuilder batchSetBuilder = ProviderSet.builder(0, 2);
        batchSetBuilder.addCollectionProvider(batchPreferences);
        batchSetBuilder.addCollectionProvider(batchService);
        this.batchProvider = ScopedProvider.of(new ProviderWrapper(batchSetBuilder.build(), 11));
        this.batchModule = new ServiceModule(contextModule, 0);
        this.emptyHolder = new StateHolderModule();
        this.batchModule2 = new ServiceModule(contextModule, 3);
        ServiceModule finishService = new ServiceModule(contextModule, 8);
        // Counts 0 and 1: the single member goes in through addCollectionProvider.
        ProviderSetBuilder finishSetBuilder = ProviderSet.builder(0, 1);
        finishSetBuilder.addCollectionProvider(finishService);
        this.finishProvider = ScopedProvider.of(new ProviderWrapper(finishSetBuilder.build(), 6));
        this.finishHolder = new IndexedFactory(21);
        this.finishHolder2 = new IndexedFactory(19);
    }

    /**
     * Creates a new AdsComponent on every call rather than reusing one; each receives the stored
     * parent container, this component through self, and the caller's scope and document.
     */
    @Override
    public final AdsComponent createComponent(ComponentScope componentScope, SafDocument safDocument) {
        AppComponent component = this.self;
        AdsComponentContainer adsComponentContainer = this.parentComponent;
        return new AdsComponent(adsComponentContainer, component, componentScope, safDocument);
    }
}
