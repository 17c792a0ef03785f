/*
 * Builds, in a single constructor, a large graph of provider and factory objects from a parent
 * container and the constructor arguments, and stores the results in public final fields.
 * Construction runs strictly top to bottom, because each object is built from fields or locals
 * assigned earlier. Locals captured from parent fields inside argument lists are reused further
 * down. Related providers are grouped into ProviderSet and string-keyed ProviderMap instances.
 * These groups feed aggregates such as bridgeRouter, auctionEngine and pipelineProvider2, and most
 * of those meet again in the ClientFactory behind adClientProvider.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Declares no methods besides the constructor. Every field is final, so the language guarantees
 * each is assigned exactly once, either by its initializer or in the constructor. Many
 * intermediate objects exist only as constructor locals and reach other code solely through the
 * fields that consume them.
 */
public final class AdServiceContainer extends BaseContainer {
    /**
     * Set by its initializer, which runs after the superclass constructor and before the
     * constructor body. It therefore already refers to this container when userHolder wraps it
     * near the end of the constructor.
     */
    public final AdServiceContainer self = this;
    /**
     * Source of most shared dependencies. The constructor reads its fields directly, as in
     * parent.threading, and also through static accessors such as
     * AdsComponentContainer.threadingOf and dispatcherOf.
     */
    public final AdsComponentContainer parent;
    /**
     * Passed only to PixelTrackerFactory and AppStateFactory.
     */
    public final FlowOperator context;
    /**
     * Built from hostModule and handed to most of the graph. Its consumers range from
     * sessionProvider and engineProvider at the top to the ClientFactory behind adClientProvider
     * at the bottom.
     */
    public final DataModule clientProvider;
    /**
     * Shared by adapterRegistry, bridgeHandler, rendererHolder, pipelineProvider2, the Network
     * renderer bridge and loaderConfig.
     */
    public final LazyProvider storageProvider;
    public final LazyProvider sessionProvider;
    /**
     * Built from sessionProvider and the parent's threading, store, signals and connection. It is
     * read later by adapterRegistry, the token source, slotProvider, interstitialService and
     * pipelineProvider2.
     */
    public final LazyProvider engineProvider;
    public final WebViewFactory adapterRegistry;
    /**
     * One instance is shared by signalsProvider and auctionEngine.
     */
    public final DispatcherFactory signalCollector;
    public final LazyProvider threadFactoryProvider;
    public final LazyProvider signalsProvider;
    public final LazyProvider signalsSupplier;
    public final LazyProvider rendererSupplier;
    public final LazyProvider sourceProvider;
    public final LazyProvider tokenProvider;
    public final LazyProvider storeProvider;
    /**
     * Enters requestPlan's provider set through addAll. It is one of eight SingleSourceFactory
     * instances built over storeProvider.
     */
    public final SingleSourceFactory stateProvider;
    public final LazyProvider clockProvider;
    public final ConnectionFactory connectionFactory;
    public final ConnectionCache connectionCache;
    public final ConnectionPool connectionPool;
    public final RequestFactory requestFactory;
    public final LazyProvider requestProvider;
    /**
     * Its set mixes sourceProvider, tokenProvider, stateProvider and requestProvider.
     * cacheProvider is its only consumer.
     */
    public final RequestPlan requestPlan;
    /**
     * Widely shared. auctionCacheProvider, auctionEngine, both renderer contracts,
     * pipelineProvider2, keyConfig, loaderConfig and ClientFactory all take it, so it must be
     * assigned before any of them.
     */
    public final LazyProvider cacheProvider;
    public final ProviderDelegate webViewBridge;
    public final ProviderDelegate settingsBridge;
    /**
     * Holds two string-keyed entries, built from webViewBridge and settingsBridge. bridgeRouter
     * combines it with the nine-entry map produced by bridgeBuilder.
     */
    public final ProviderMap bridgeMap;
    public final LazyProvider loggerProvider;
    public final ProviderDelegate cookieBridge;
    public final ProviderDelegate renderBridge;
    public final LazyProvider optOutProvider;
    public final ProviderDelegate contentOptOutBridge;
    public final ProviderDelegate consentBridge;
    public final ProviderDelegate gestureBridge;
    public final ProviderDelegate testModeBridge;
    public final CachedProvider privacyBridge;
    public final MeasurementHelper measurementHelper;
    public final ProviderDelegate topicsBridge;
    public final BridgeRouter bridgeRouter;
    public final BridgeSource configHolder;
    public final LazyProvider observerProvider;
    public final LazyProvider executorProvider;
    public final LazyProvider batteryProvider;
    public final LoaderModule batchProvider;
    public final InstanceProvider optionalHandler;
    public final LazyProvider adsProvider;
    public final LazyProvider adsFactory;
    public final LazyProvider slotProvider;
    public final LazyProvider slotFactory;
    public final SingleSourceFactory bannerFactory;
    public final RequestContract sessionSource;
    public final LazyProvider adRequestProvider;
    public final SingleSourceFactory adRequestSource;
    public final CacheKeyFactory cacheKeyProvider;
    public final LazyProvider sessionCacheProvider;
    public final LazyProvider auctionCacheProvider;
    /**
     * Built from the parent's scheduling and keyRegistry providers. Only auctionService consumes
     * it.
     */
    public final KeyStoreFactory scheduler;
    public final ServiceFactory auctionService;
    public final PixelTrackerFactory pixelTracker;
    public final AdapterProviderFactory pixelProvider;
    public final ProviderSet jobProvider;
    public final DelegatingFactory renderProvider;
    public final NetworkModuleFactory renderCacheProvider;
    public final ServiceFactory renderSourceProvider;
    public final UrlFactory urlFactory;
    public final ServiceFactory eventFactory;
    public final ImpressionTrackerFactory impressionTracker;
    public final ServiceFactory impressionProvider;
    public final ClickTrackerFactory clickTracker;
    public final ServiceFactory clickProvider;
    public final JsBridge videoTracker;
    public final DelegatingFactory videoProvider;
    public final DelegatingFactory audioTracker;
    public final PrivacyFactory audioProvider;
    public final DelegatingFactory mraidBridge;
    public final ServiceFactory mraidProvider;
    public final SingleSourceFactory nativeProvider;
    public final MeasurementFactory nativeBridge;
    public final DelegatingFactory nativeBridgeProvider;
    public final SingleSourceFactory storeReviewProvider;
    public final AppOpenFactory storeSource;
    public final DelegatingFactory locationProvider;
    public final GdprFactory lockHolder;
    public final ServiceFactory dataLoader;
    public final TopicsFactory topicsFactory;
    public final DelegatingFactory topicsModule;
    public final ServiceFactory loaderServiceFactory;
    public final ServiceFactory loaderProvider;
    public final SingleSourceFactory inspectorFactory;
    public final DelegatingFactory gestureModule;
    public final DelegatingFactory privacyFactory;
    public final ServiceFactory testModeModule;
    public final DelegatingFactory consentModule;
    public final SingleSourceFactory storageHandlerFactory;
    public final ServiceFactory topicsApiModule;
    public final TrackerProvider adsFactory2;
    public final PipelineSetupFactory pipelineSetup;
    public final LazyProvider interstitialHolder;
    public final InterstitialWrapper providerWrapper2;
    public final SdkEngine interstitialService;
    public final ServiceFactory pipelineFactory2;
    public final SingleSourceFactory appOpenFactory;
    public final SingleSourceFactory viewModule;
    public final LoadContextModule loadContextFactory;
    public final LoaderModule pixelCacheFactory;
    public final TrackerProvider auctionFactory;
    public final LazyProvider adsComponentHolder;
    public final LazyProvider adapterFactory2;
    /**
     * Needs bridgeHandler and adapterWrapper, so it is built after both. ConsentHolder and
     * ClientFactory then take it, so it must stay ahead of them in the constructor.
     */
    public final AuctionEngine auctionEngine;
    public final LazyProvider consentHolder;
    /**
     * Combines contextModule with the seven-member consentSet. pipelineProvider2 is its only
     * reader inside the constructor.
     */
    public final LazyProvider consentManager;
    /**
     * Holds LazyProvider.of around a second SdkEngine, separate from interstitialService.
     * pipelineProvider2 and renderDispatcher receive it through the local named sdkEngine.
     */
    public final LazyProvider clockSource3;
    public final AppStateFactory appStateFactory;
    public final AppStateProvider appStateProvider;
    public final LifecycleSource lifecycleSource;
    /**
     * Holds one entry, RecursiveRendererNative. Together with thirdPartyRendererMap, firstPartyMap
     * and the network renderer, it makes up rendererRouter.
     */
    public final ProviderMap recursiveMap;
    public final InstanceProvider userHolder;
    /**
     * Holds two entries, ThirdPartyRenderer and RtbRendererNative. Both are RendererContract
     * instances sharing cacheProvider and rendererHost.
     */
    public final ProviderMap thirdPartyRendererMap;
    public final LazyProvider rendererHolder;
    public final LazyProvider rendererCache;
    /**
     * Takes twelve dependencies, among them consentManager, rendererRouter, renderDispatcher and
     * clockSource3, and is itself one of ClientFactory's inputs.
     */
    public final PipelineProvider pipelineProvider2;
    public final LazyProvider paramsHolder;
    public final InstanceProvider nullableInstance;
    public final FetchConfigFactory fetchConfigFactory;
    public final GatewayClientFactory gatewayClientFactory;
    /**
     * Assigned from the last object wired out of the main graph. Its ClientFactory needs thirteen
     * earlier-built inputs.
     */
    public final LazyProvider adClientProvider;
    public final SingleSourceFactory storeFactory;
    /**
     * Like fallbackFactory, backupFactory, reserveFactory and spareFactory, this is built from a
     * bare integer (17, 20, 22, 18 and 21 respectively) with no other dependency.
     */
    public final StaticFactory presetFactory;
    public final LoaderFactory interstitialLoader;
    public final AdapterProviderFactory storeAdapter;
    public final RequestContract contextRequest;
    public final InfoModule infoModule;
    public final LoaderFactory interstitialSource;
    public final LazyProvider adsAdapter;
    public final SingleSourceFactory storeLoader;
    public final RequestContract contextContract;
    public final LoaderFactory interstitialRequest;
    public final LazyProvider adsLoader;
    public final SingleSourceFactory storeRequest;
    public final RequestContract contextLoader;
    public final RequestContract contextAdapter;
    public final StaticFactory fallbackFactory;
    public final StaticFactory backupFactory;
    public final RequestContract contextSource;
    public final LazyProvider interstitialProvider;
    public final LazyProvider adapterLoader;
    public final LazyProvider adsSource;
    public final LazyProvider slotAdapter;
    public final SingleSourceFactory storeContract;
    public final RequestContract contextHandler;
    public final StaticFactory reserveFactory;
    public final LazyProvider consentSource;
    public final LazyProvider contextSetProvider;
    public final RequestContract contextDefaults;
    public final WidgetSource widgetSource;
    public final RequestContract contextState;
    public final VersionSource versionSource;
    public final RequestContract contextOptions;
    public final SingleSourceFactory adRequestState;
    public final StaticFactory spareFactory;
    public final LazyProvider contextExtras;

    /**
     * Reads the parent's fields immediately, so parent must be fully populated before this is
     * called. Reading a blank final field through this before its assignment yields null rather
     * than a compile error, so moving a step above the assignment it depends on would go
     * unnoticed. configSource reaches only AdRequestFactory, and pipelineHolder and builderHolder
     * are only passed to InstanceProvider.createNullable.
     */
    public AdServiceContainer(AdsComponentContainer parent, ConfigSource configSource, FlowOperator context, ContextModule contextModule, HostModule hostModule, ActivityProvider activityProvider, PipelineHolder pipelineHolder, BuilderHolder builderHolder) {
        this.parent = parent;
        this.context = context;
        this.clientProvider = new DataModule(hostModule);
        LazyProvider parentContext = parent.contextProvider;
        this.storageProvider = LazyProvider.of(new LoaderModule(parentContext, 10));
        DataModule client = this.clientProvider;
        // sessionProvider must exist before engineProvider, which receives it together with the
        // same client.
        this.sessionProvider = LazyProvider.of(new SingleSourceFactory(client, 14));
        StaticFactory primary = SharedProviders.PRIMARY;
        ProviderEndpoint threading;
        LazyProvider store;
        SignalsModule signals;
        // The assignments inside the argument list copy parent.threading, parent.store and
        // parent.signals into locals, evaluated left to right before SessionProvider is
        // constructed. threading in particular is reused by more than a dozen later objects.
        this.engineProvider = LazyProvider.of(new SessionProvider(threading = parent.threading, store = parent.store, signals = parent.signals, client, this.sessionProvider, primary, parent.connection, 1));
        InstanceProvider webView;
        KeyStoreModule keyStore;
        // Captures parent.webView and parent.keyStore into locals the same way. webView later
        // reaches storeProvider, and keyStore reaches signalsProvider and videoTracker.
        this.adapterRegistry = new WebViewFactory(webView = parent.webView, threading, keyStore = parent.keyStore, client, primary, this.storageProvider, this.engineProvider);
        this.signalCollector = new DispatcherFactory(threading);
        // threadFactoryProvider is shared by signalsProvider, threadFactoryDelegate and
        // auctionEngine.
        threadFactoryProvider = LazyProvider.of(Checks.PROVIDER);
        StaticFactory signalsDependency = DefaultProviders.SIGNALS_DEPENDENCY;
        this.signalsProvider = LazyProvider.of(new CompositeFactory(threading, this.signalCollector, keyStore, signalsDependency, threadFactoryProvider, 4));
        this.signalsSupplier = LazyProvider.of(SignalsSupplier.INSTANCE);
        this.rendererSupplier = LazyProvider.of(RendererSupplier.INSTANCE);
        // The size hint is read but not used.
        int sizeHint = ProviderMap.SIZE_HINT;
        // Sized for its two entries. Because the declared type is LinkedHashMap, iteration keeps
        // SIGNALS ahead of RENDERER in insertion order.
        LinkedHashMap signalEntries = CoreConstants.newMap(2);
        SignalType signalsKey = SignalType.SIGNALS;
        LazyProvider signalsValue = this.signalsSupplier;
        // Both values go through Checks.checkNotNull, labelled provider, before they are stored.
        // The same pattern guards the two bridgeEntries values further down.
        Checks.checkNotNull(signalsValue, "provider");
        signalEntries.put(signalsKey, signalsValue);
        SignalType rendererKey = SignalType.RENDERER;
        LazyProvider rendererValue = this.rendererSupplier;
        Checks.checkNotNull(rendererValue, "provider");
        signalEntries.put(rendererKey, rendererValue);
        ProviderMap signalMap = new ProviderMap(signalEntries);
        // SignalBridge joins signalsProvider with the two-entry signalMap. sourceProvider wraps it
        // with 21 and enters requestPlan through addAll.
        SignalBridge signalBridge = new SignalBridge(this.signalsProvider, signalMap);
        this.sourceProvider = LazyProvider.of(new AdapterProviderFactory(signalBridge, 21));
        // The two builder arguments equal the counts of add and addAll calls that follow: here 2
        // and 0. Every ProviderSet.builder call in this constructor keeps that match, up to
        // builder(39, 2) for the bridge set.
        ProviderSetBuilder tokenSetBuilder = ProviderSet.builder(2, 0);
        tokenSetBuilder.add(SharedProviders.AUXILIARY);
        tokenSetBuilder.add(ExtraProviders.INSTANCE);
        ProviderSet tokenSet = tokenSetBuilder.build();
        LazyProvider engine;
        // The engine local captures parent.engine, and executorProvider reuses it. tokenSource
        // joins engineProvider, the two-member tokenSet and that engine, and tokenProvider wraps
        // it with 26.
        LazyProvider tokenSource = LazyProvider.of(new TrackerProvider(this.engineProvider, tokenSet, engine = parent.engine, 18));
        this.tokenProvider = LazyProvider.of(new AdapterProviderFactory(tokenSource, 26));
        // Built from parent.config and the captured webView. It later feeds eight
        // SingleSourceFactory instances whose trailing integers run 0 through 7, each used once.
        this.storeProvider = LazyProvider.of(new ServiceFactory(parent.config, webView, 6));
        this.stateProvider = new SingleSourceFactory(this.storeProvider, 7);
        this.clockProvider = LazyProvider.of(ClockSupplier.INSTANCE);
        // The chain runs connectionFactory, then connectionCache with parent.executor, then
        // connectionPool with parent.sdkFactory, then requestFactory with clockProvider.
        // connectionCache is kept as a field because ConsentHolder takes it again much later.
        connectionFactory = new ConnectionFactory(threading);
        connectionCache = new ConnectionCache(connectionFactory, parent.executor);
        AdsSdkFactory sdkFactory;
        // The sdkFactory local captured here is reused by optOutProvider and contentOptOutBridge.
        this.connectionPool = new ConnectionPool(connectionCache, sdkFactory = parent.sdkFactory);
        requestFactory = new RequestFactory(this.clockProvider, this.connectionPool);
        this.requestProvider = LazyProvider.of(new SingleSourceFactory(requestFactory, 17));
        // The counts 2 and 2 match two add calls, for tokenProvider and requestProvider, and two
        // addAll calls, for sourceProvider and stateProvider.
        ProviderSetBuilder requestSetBuilder = ProviderSet.builder(2, 2);
        requestSetBuilder.addAll(this.sourceProvider);
        requestSetBuilder.add(this.tokenProvider);
        requestSetBuilder.addAll(this.stateProvider);
        requestSetBuilder.add(this.requestProvider);
        ProviderSet requestSet = requestSetBuilder.build();
        requestPlan = new RequestPlan(requestSet);
        LazyProvider dispatcher;
        // dispatcher captures parent.dispatcher. From here it is the second argument of every
        // tracker and module factory built between auctionService and inspectorFactory.
        this.cacheProvider = LazyProvider.of(new DelegatingFactory(dispatcher = parent.dispatcher, requestPlan, 14));
        this.webViewBridge = new ProviderDelegate(parent.measurement, 15);
        LazyProvider settings;
        // The settings local captured here is reused by gestureBridge, testModeBridge and
        // adRequestProvider.
        settingsBridge = new ProviderDelegate(settings = parent.settings, 12);
        // Holds the keys setAppMeasurementNPA and setInspectorServerData, in that insertion order,
        // each paired with a ProviderDelegate that passed Checks.checkNotNull first.
        LinkedHashMap bridgeEntries = CoreConstants.newMap(2);
        ProviderDelegate measurementBridge = this.webViewBridge;
        Checks.checkNotNull(measurementBridge, "provider");
        bridgeEntries.put("setAppMeasurementNPA", measurementBridge);
        ProviderDelegate inspectorBridge = settingsBridge;
        Checks.checkNotNull(inspectorBridge, "provider");
        bridgeEntries.put("setInspectorServerData", inspectorBridge);
        bridgeMap = new ProviderMap(bridgeEntries);
        // Combines hostModule and threading, and is one of the most shared providers. It reaches
        // cookieBridge, the cache-key chain, urlFactory, pipelineSetup, every CommonModule,
        // clockSource3's SdkEngine, both renderer trackers and HandlerBridge.
        loggerProvider = LazyProvider.of(new HostBoundFactory(hostModule, threading, 1));
        cookieBridge = new ProviderDelegate(loggerProvider, 16);
        LazyProvider renderSettings;
        // The renderSettings local is reused by storeSource.
        renderBridge = new ProviderDelegate(renderSettings = parent.renderSettings, 14);
        // optOutProvider is the only bridge entry built through LazyProvider.of, and privacyBridge
        // the only one built through ProviderHandle.wrap. All nine still go into the same
        // bridgeBuilder.
        optOutProvider = LazyProvider.of(new ProviderDelegate(sdkFactory, 8));
        contentOptOutBridge = new ProviderDelegate(sdkFactory, 9);
        consentBridge = new ProviderDelegate(threading, 13);
        gestureBridge = new ProviderDelegate(settings, 10);
        testModeBridge = new ProviderDelegate(settings, 17);
        privacyBridge = ProviderHandle.wrap(DefaultProviders.PRIVACY_CONSENT);
        // measurementHelper is shared by topicsBridge and the measurementFactory that joins
        // bridgeSet.
        measurementHelper = new MeasurementHelper(threading);
        topicsBridge = new ProviderDelegate(measurementHelper, 11);
        // Sized 9 for the nine put calls that follow. The resulting bridgeProviders becomes the
        // second map handed to BridgeRouter.
        MapProviderBuilder bridgeBuilder = new MapProviderBuilder(9);
        bridgeBuilder.put("setCookie", cookieBridge);
        bridgeBuilder.put("setRenderInBrowser", renderBridge);
        bridgeBuilder.put("contentUrlOptedOutSetting", optOutProvider);
        bridgeBuilder.put("contentVerticalOptedOutSetting", contentOptOutBridge);
        bridgeBuilder.put("setAppMeasurementConsentConfig", consentBridge);
        bridgeBuilder.put("setInspectorGesture", gestureBridge);
        bridgeBuilder.put("setTestMode", testModeBridge);
        bridgeBuilder.put("setPrivacyPreservingApiConsent", privacyBridge);
        bridgeBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsBridge);
        ProviderMap bridgeProviders = bridgeBuilder.build();
        // Joins the two-entry bridgeMap and the nine-entry bridgeProviders, giving eleven distinct
        // string keys in all. ClientFactory later takes the router.
        bridgeRouter = new BridgeRouter(bridgeMap, bridgeProviders);
        // Built from the parent's bridgeConfig, bridgeState and bridgeClock. executorProvider is
        // its only consumer.
        configHolder = new BridgeSource(parent.bridgeConfig, parent.bridgeState, parent.bridgeClock);
        LazyProvider session = this.sessionProvider;
        // Combines hostModule with the session local. executorProvider, recursiveRenderer,
        // pipelineProvider2 and ClientFactory all share it.
        observerProvider = LazyProvider.of(new HostBoundFactory(hostModule, session, 0));
        // Unlike its neighbours, this CompositeFactory takes no trailing integer. executorProvider
        // is reused as executor or pipelineExecutor by clockSource3, both renderer bridge
        // factories, renderDispatcher and pipelineProvider2.
        executorProvider = LazyProvider.of(new CompositeFactory(activityProvider, engine, configHolder, observerProvider, parent.observerSource));
        // Built from threading and signals. batchProvider wraps it with 7 and joins consentSet,
        // while interstitialService takes batteryProvider directly.
        batteryProvider = LazyProvider.of(new DelegatingFactory(threading, signals, 13));
        batchProvider = new LoaderModule(batteryProvider, 7);
        // pipelineHolder goes through createNullable, whereas self later goes through create.
        // optionalHandler feeds adsProvider and pixelCacheFactory.
        optionalHandler = InstanceProvider.createNullable(pipelineHolder);
        // adsProvider later backs six AdapterProviderFactory instances, whose trailing integers
        // run 15 through 20, each used once.
        adsProvider = LazyProvider.of(new ServiceFactory(this.signalsProvider, optionalHandler, 3));
        adsFactory = LazyProvider.of(new AdapterProviderFactory(adsProvider, 16));
        // Combines engineProvider and the store local. slotProvider backs three
        // AdapterProviderFactory instances, with 22, 23 and 24.
        slotProvider = LazyProvider.of(new ServiceFactory(this.engineProvider, store, 4));
        slotFactory = LazyProvider.of(new AdapterProviderFactory(slotProvider, 23));
        bannerFactory = new SingleSourceFactory(this.storeProvider, 0);
        // The first of thirteen RequestContract instances over contextModule. Their integers cover
        // 0 through 13 except 9, each once.
        sessionSource = new RequestContract(contextModule, 2);
        DataModule requestClient = this.clientProvider;
        // Combines settings, the client and the session local. Three SingleSourceFactory instances
        // are built over it, with 8, 9 and 10.
        adRequestProvider = LazyProvider.of(new TrackerProvider(settings, requestClient, session, 19));
        adRequestSource = new SingleSourceFactory(adRequestProvider, 10);
        LazyProvider logger = loggerProvider;
        // cacheKeyProvider is shared by sessionCacheProvider, loadContextFactory and
        // auctionEngine.
        cacheKeyProvider = new CacheKeyFactory(logger);
        this.sessionCacheProvider = LazyProvider.of(new ServiceFactory(logger, cacheKeyProvider, 12));
        // Combines cacheProvider with the logger. auctionEngine is its only reader.
        auctionCacheProvider = LazyProvider.of(new ServiceFactory(this.cacheProvider, logger, 11));
        LazyProvider scheduling;
        LazyProvider keyRegistry;
        // Captures parent.scheduling and parent.keyRegistry. scheduling is reused by audioTracker,
        // and keyRegistry by lockHolder.
        scheduler = new KeyStoreFactory(scheduling = parent.scheduling, requestClient, threading, keyRegistry = parent.keyRegistry);
        auctionService = new ServiceFactory(scheduler, dispatcher, 20);
        // pixelTracker is used twice: through pixelProvider inside jobProvider, and directly as
        // the last input of rendererRouter.
        pixelTracker = new PixelTrackerFactory(context);
        pixelProvider = new AdapterProviderFactory(pixelTracker, 3);
        // The counts 1 and 1 match the addAll of pixelProvider and the add of primary. jobProvider
        // is later reused by tokenFactory, pipelineSetup and appOpenFactory.
        ProviderSetBuilder jobSetBuilder = ProviderSet.builder(1, 1);
        jobSetBuilder.addAll(pixelProvider);
        jobSetBuilder.add(primary);
        this.jobProvider = jobSetBuilder.build();
        TokenFactory tokenFactory = new TokenFactory(threading, this.jobProvider);
        renderProvider = new DelegatingFactory(tokenFactory, dispatcher, 3);
        // Built from the parent's adsComponent, network and networkState.
        renderCacheProvider = new NetworkModuleFactory(parent.adsComponent, parent.network, parent.networkState);
        renderSourceProvider = new ServiceFactory(renderCacheProvider, dispatcher, 21);
        urlFactory = new UrlFactory(loggerProvider);
        eventFactory = new ServiceFactory(urlFactory, dispatcher, 28);
        impressionTracker = new ImpressionTrackerFactory(threading);
        impressionProvider = new ServiceFactory(impressionTracker, dispatcher, 27);
        clickTracker = new ClickTrackerFactory(threading);
        clickProvider = new ServiceFactory(clickTracker, dispatcher, 23);
        videoTracker = new JsBridge(threading, keyStore, parent.jsEnvironment);
        videoProvider = new DelegatingFactory(videoTracker, dispatcher, 6);
        audioTracker = new DelegatingFactory(scheduling, dispatcher, 8);
        audioProvider = new PrivacyFactory(threading);
        mraidBridge = new DelegatingFactory(audioProvider, dispatcher, 9);
        mraidProvider = new ServiceFactory(parent.mraid, dispatcher, 24);
        // nativeProvider, storeReviewProvider and inspectorFactory take only dispatcher, with 28,
        // 27 and 26. storageHandlerFactory later does the same with componentDispatcher and 25.
        nativeProvider = new SingleSourceFactory(dispatcher, 28);
        nativeBridge = new MeasurementFactory(threading, parent.measurementConfig);
        nativeBridgeProvider = new DelegatingFactory(nativeBridge, dispatcher, 5);
        storeReviewProvider = new SingleSourceFactory(dispatcher, 27);
        // storeSource reuses the renderSettings local captured for renderBridge.
        storeSource = new AppOpenFactory(renderSettings);
        locationProvider = new DelegatingFactory(storeSource, dispatcher, 2);
        lockHolder = new GdprFactory(keyRegistry);
        dataLoader = new ServiceFactory(lockHolder, dispatcher, 22);
        topicsFactory = new TopicsFactory(threading);
        topicsModule = new DelegatingFactory(topicsFactory, dispatcher, 7);
        // builderHolder goes through createNullable before reaching JsBridgeModule, mirroring how
        // pipelineHolder is handled.
        InstanceProvider builderInstance = InstanceProvider.createNullable(builderHolder);
        JsBridgeModule jsBridgeModule = new JsBridgeModule(builderInstance);
        loaderServiceFactory = new ServiceFactory(jsBridgeModule, dispatcher, 25);
        LoaderContextFactory loaderContext = new LoaderContextFactory(parent.loaderSource, this.clientProvider, primary);
        loaderProvider = new ServiceFactory(loaderContext, dispatcher, 26);
        inspectorFactory = new SingleSourceFactory(dispatcher, 26);
        // component is the same object as the parent argument. component.dispatcher and the
        // earlier dispatcher local are therefore two reads of the same parent field.
        AdsComponentContainer component = this.parent;
        LazyProvider componentSettings = component.settings;
        InspectorModule inspectorModule = new InspectorModule(componentSettings);
        LazyProvider componentDispatcher;
        gestureModule = new DelegatingFactory(inspectorModule, componentDispatcher = component.dispatcher, 1);
        DataModule componentClient = this.clientProvider;
        GestureModule gestures = new GestureModule(componentClient);
        privacyFactory = new DelegatingFactory(gestures, componentDispatcher, 0);
        TestModeModule testMode = new TestModeModule(componentClient, component.testSettings);
        testModeModule = new ServiceFactory(testMode, componentDispatcher, 19);
        ProviderEndpoint componentThreading;
        KeyStoreModule componentKeyStore;
        // The componentThreading and componentKeyStore locals captured here are reused by
        // topicsApi, interstitialService, loadContextFactory and auctionFactory.
        ConsentModule consent = new ConsentModule(componentThreading = component.threading, componentClient, componentKeyStore = component.keyStore);
        consentModule = new DelegatingFactory(consent, componentDispatcher, 4);
        storageHandlerFactory = new SingleSourceFactory(componentDispatcher, 25);
        TopicsApiModule topicsApi = new TopicsApiModule(componentThreading);
        topicsApiModule = new ServiceFactory(topicsApi, componentThreading, 29);
        LazyProvider sessionCache = this.sessionCacheProvider;
        // Takes sessionCacheProvider, so it must follow that field's assignment.
        adsFactory2 = new TrackerProvider(componentClient, sessionCache, component.sdkFactory, 29);
        AdRequestFactory adRequests = new AdRequestFactory(configSource);
        LazyProvider componentLogger = loggerProvider;
        ProviderSet jobs = this.jobProvider;
        // Joins AdRequestFactory, built from configSource, with the logger and jobProvider.
        pipelineSetup = new PipelineSetupFactory(adRequests, componentLogger, jobs);
        LazyProvider componentEngine;
        SignalsModule componentSignals;
        // Captures component.engine and component.signals. interstitialHolder then builds on both
        // componentEngine and this seed, and providerWrapper2 wraps interstitialHolder.
        LazyProvider interstitialSeed = LazyProvider.of(new TrackerProvider(componentEngine = component.engine, componentSignals = component.signals, componentClient, 7));
        interstitialHolder = LazyProvider.of(new InterstitialProviderFactory(componentEngine, interstitialSeed, 10));
        providerWrapper2 = new InterstitialWrapper(interstitialHolder);
        // Takes ten arguments ending with 3, including providerWrapper2, interstitialHolder,
        // batteryProvider and engineProvider. A second SdkEngine, ending with 4, is built later
        // for clockSource3.
        interstitialService = new SdkEngine(componentThreading, providerWrapper2, component.interstitialConfig, interstitialHolder, batteryProvider, componentClient, this.engineProvider, component.engineOptions, component.engineFlags, 3);
        pipelineFactory2 = new ServiceFactory(componentEngine, componentClient, 15);
        appOpenFactory = new SingleSourceFactory(jobs, 23);
        DeviceModule device = new DeviceModule(hostModule);
        viewModule = new SingleSourceFactory(device, 29);
        // loadContextFactory and pixelCacheFactory are kept as fields, but they are also added to
        // bridgeSet below.
        this.loadContextFactory = new LoadContextModule(cacheKeyProvider, sessionCache, componentThreading, 0);
        this.pixelCacheFactory = new LoaderModule(optionalHandler, 0);
        auctionFactory = new TrackerProvider(componentClient, componentKeyStore, componentSignals, 27);
        // componentService wraps the parent's component provider and threading with 10. It is
        // wrapped again with the dispatcher and 16, and only that outer ServiceFactory enters
        // bridgeSet.
        LazyProvider componentProvider = AdsComponentContainer.componentProviderOf(component);
        ProviderEndpoint serviceThreading = AdsComponentContainer.threadingOf(component);
        LazyProvider componentService = LazyProvider.of(new ServiceFactory(componentProvider, serviceThreading, 10));
        LazyProvider serviceDispatcher = AdsComponentContainer.dispatcherOf(component);
        ServiceFactory componentServiceFactory = new ServiceFactory(componentService, serviceDispatcher, 16);
        // CommonModule receives both this holder and the raw component.adsComponent, as
        // RendererFactory does later.
        this.adsComponentHolder = LazyProvider.of(new SingleSourceFactory(component.adsComponent, 20));
        LazyProvider commonDispatcher = AdsComponentContainer.dispatcherOf(component);
        // common, threadFactoryDelegate, compositeFactory, keyTracker, threadingFactory and
        // measurementFactory are locals that exist only to join bridgeSet.
        CommonModule common = new CommonModule(commonDispatcher, primary, component.commonConfig, componentLogger, componentClient, this.adsComponentHolder, component.adsComponent, component.commonOptions, 4);
        DelegatingFactory threadFactoryDelegate = new DelegatingFactory(threadFactoryProvider, this.sessionProvider, 10);
        LazyProvider compositeDispatcher = AdsComponentContainer.dispatcherOf(component);
        CompositeFactory compositeFactory = new CompositeFactory(compositeDispatcher, primary, componentLogger, componentClient, component.webView, 9);
        ProviderEndpoint trackerThreading = AdsComponentContainer.threadingOf(component);
        LazyProvider trackerDispatcher = AdsComponentContainer.dispatcherOf(component);
        TrackerProvider keyTracker = new TrackerProvider(trackerThreading, component.keyRegistry, trackerDispatcher, 28);
        ProviderEndpoint factoryThreading = AdsComponentContainer.threadingOf(component);
        SingleSourceFactory threadingFactory = new SingleSourceFactory(factoryThreading, 22);
        AdsSdkFactory measurementSdk = AdsComponentContainer.sdkFactoryOf(component);
        ProviderEndpoint measurementThreading = AdsComponentContainer.threadingOf(component);
        LazyProvider measurementDispatcher = AdsComponentContainer.dispatcherOf(component);
        CompositeFactory measurementFactory = new CompositeFactory(measurementSdk, measurementThreading, measurementDispatcher, measurementHelper, componentClient, 10);
        // The counts 39 and 2 match thirty-nine add calls and two addAll calls, for
        // inspectorFactory and topicsApiModule. The set gathers every per-dispatcher factory built
        // since auctionService.
        ProviderSetBuilder bridgeSetBuilder = ProviderSet.builder(39, 2);
        bridgeSetBuilder.add(auctionService);
        bridgeSetBuilder.add(renderProvider);
        bridgeSetBuilder.add(renderSourceProvider);
        bridgeSetBuilder.add(eventFactory);
        bridgeSetBuilder.add(impressionProvider);
        bridgeSetBuilder.add(clickProvider);
        bridgeSetBuilder.add(videoProvider);
        bridgeSetBuilder.add(audioTracker);
        bridgeSetBuilder.add(mraidBridge);
        bridgeSetBuilder.add(mraidProvider);
        bridgeSetBuilder.add(nativeProvider);
        bridgeSetBuilder.add(nativeBridgeProvider);
        bridgeSetBuilder.add(storeReviewProvider);
        bridgeSetBuilder.add(locationProvider);
        bridgeSetBuilder.add(dataLoader);
        bridgeSetBuilder.add(topicsModule);
        bridgeSetBuilder.add(loaderServiceFactory);
        bridgeSetBuilder.add(loaderProvider);
        bridgeSetBuilder.addAll(inspectorFactory);
        bridgeSetBuilder.add(gestureModule);
        bridgeSetBuilder.add(privacyFactory);
        bridgeSetBuilder.add(testModeModule);
        bridgeSetBuilder.add(consentModule);
        bridgeSetBuilder.add(storageHandlerFactory);
        bridgeSetBuilder.addAll(topicsApiModule);
        bridgeSetBuilder.add(adsFactory2);
        bridgeSetBuilder.add(pipelineSetup);
        bridgeSetBuilder.add(interstitialService);
        bridgeSetBuilder.add(pipelineFactory2);
        bridgeSetBuilder.add(appOpenFactory);
        bridgeSetBuilder.add(viewModule);
        bridgeSetBuilder.add(this.loadContextFactory);
        bridgeSetBuilder.add(this.pixelCacheFactory);
        bridgeSetBuilder.add(auctionFactory);
        bridgeSetBuilder.add(componentServiceFactory);
        bridgeSetBuilder.add(common);
        bridgeSetBuilder.add(threadFactoryDelegate);
        bridgeSetBuilder.add(compositeFactory);
        bridgeSetBuilder.add(keyTracker);
        bridgeSetBuilder.add(threadingFactory);
        bridgeSetBuilder.add(measurementFactory);
        ProviderSet bridgeSet = bridgeSetBuilder.build();
        AdsComponentContainer bridgeParent = this.parent;
        ProviderEndpoint bridgeThreading = AdsComponentContainer.threadingOf(bridgeParent);
        // Takes the bridge set, storageProvider and the parent's bridgeClock. auctionEngine is its
        // only consumer.
        BridgeHandlerFactory bridgeHandler = new BridgeHandlerFactory(bridgeThreading, bridgeSet, this.storageProvider, bridgeParent.bridgeClock);
        // The chain runs adapterFactory2, then LoaderFactory with 9, then a one-member set, then
        // ProviderWrapper with 13, then adapterWrapper into auctionEngine. adapterFactory2 also
        // feeds adapterLoader later, with 8.
        this.adapterFactory2 = LazyProvider.of(new AdapterFactory(bridgeParent.engine, bridgeParent.engineOptions, this.clientProvider, this.sessionProvider, 5));
        LazyProvider adapterLoaderSource = LazyProvider.of(new LoaderFactory(this.adapterFactory2, 9));
        ProviderSetBuilder adapterSetBuilder = ProviderSet.builder(0, 1);
        adapterSetBuilder.addAll(adapterLoaderSource);
        ProviderSet adapterSet = adapterSetBuilder.build();
        LazyProvider adapterWrapper = LazyProvider.of(new ProviderWrapper(adapterSet, 13));
        AdsComponentContainer auctionParent = this.parent;
        KeyStoreModule auctionKeyStore = AdsComponentContainer.keyStoreOf(auctionParent);
        AdsSdkFactory auctionSdk = AdsComponentContainer.sdkFactoryOf(auctionParent);
        // Takes eleven dependencies, including both cache providers, cacheKeyProvider,
        // signalCollector, bridgeHandler and adapterWrapper, so it can only be built after all of
        // them.
        this.auctionEngine = new AuctionEngine(this.cacheProvider, auctionKeyStore, cacheKeyProvider, this.signalCollector, this.sessionCacheProvider, auctionCacheProvider, auctionSdk, threadFactoryProvider, bridgeHandler, this.clientProvider, adapterWrapper);
        ProviderEndpoint consentThreading = AdsComponentContainer.threadingOf(auctionParent);
        AdsSdkFactory consentSdk = AdsComponentContainer.sdkFactoryOf(auctionParent);
        // ConsentHolder requires auctionEngine and the earlier connectionCache. consentHolder then
        // backs two SingleSourceFactory instances: 15 inside consentSet and 16 for consentSource.
        ConsentHolder consentHolderFactory = new ConsentHolder(consentThreading, this.auctionEngine, this.clockProvider, connectionCache, consentSdk);
        AdsSdkFactory holderSdk = AdsComponentContainer.sdkFactoryOf(auctionParent);
        this.consentHolder = LazyProvider.of(new ServiceFactory(consentHolderFactory, holderSdk, 13));
        LazyProvider consentStateProvider = LazyProvider.of(new SingleSourceFactory(this.consentHolder, 15));
        // The counts 5 and 2 match adds for batchProvider, adsFactory, slotFactory,
        // adRequestSource and consentStateProvider, and addAll for bannerFactory and
        // sessionSource.
        ProviderSetBuilder consentSetBuilder = ProviderSet.builder(5, 2);
        consentSetBuilder.add(batchProvider);
        consentSetBuilder.add(adsFactory);
        consentSetBuilder.add(slotFactory);
        consentSetBuilder.addAll(bannerFactory);
        consentSetBuilder.addAll(sessionSource);
        consentSetBuilder.add(adRequestSource);
        consentSetBuilder.add(consentStateProvider);
        ProviderSet consentSet = consentSetBuilder.build();
        this.consentManager = LazyProvider.of(new ConsentManagerFactory(contextModule, consentSet, 1));
        // secureStore and lifecycle are locals used only by clockSource3's SdkEngine.
        SecureStoreModule secureStore = new SecureStoreModule(hostModule);
        LazyProvider lifecycle = LazyProvider.of(LifecycleDispatcher.INSTANCE);
        LazyProvider executor = executorProvider;
        AdsComponentContainer engineParent = this.parent;
        KeyStoreModule engineKeyStore = AdsComponentContainer.keyStoreOf(engineParent);
        LazyProvider engineComponent = AdsComponentContainer.componentProviderOf(engineParent);
        // A ten-argument SdkEngine ending with 4, built from executorProvider, providerWrapper2,
        // loggerProvider and parent engine state.
        this.clockSource3 = LazyProvider.of(new SdkEngine(executor, engineKeyStore, providerWrapper2, engineParent.interstitialConfig, loggerProvider, secureStore, lifecycle, engineParent.engine, engineComponent, 4));
        appStateFactory = new AppStateFactory(context);
        this.appStateProvider = new AppStateProvider(hostModule);
        lifecycleSource = new LifecycleSource(contextModule);
        // recursiveRenderer and the later networkRenderer are both RendererBridgeFactory instances
        // over webView, the app-state objects, lifecycleSource and executorProvider. They take
        // these in different argument orders, and only the later one takes parent.dataSource.
        RendererBridgeFactory recursiveRenderer = new RendererBridgeFactory(engineParent.webView, appStateFactory, this.appStateProvider, lifecycleSource, executor, observerProvider, 4);
        LinkedHashMap recursiveEntries = CoreConstants.newMap(1);
        recursiveEntries.put("RecursiveRendererNative", recursiveRenderer);
        recursiveMap = new ProviderMap(recursiveEntries);
        // Wraps the container itself through create. Fields assigned after this line, such as
        // thirdPartyRendererMap and adClientProvider, are still unset when the handle is made.
        this.userHolder = InstanceProvider.create(this.self);
        LazyProvider rendererLogger = loggerProvider;
        AdsComponentContainer rendererParent = this.parent;
        LazyProvider rendererContext = rendererParent.rendererContext;
        // thirdPartyTracker and rtbTracker both combine rendererLogger with userHolder. They
        // differ only in the third argument, rendererContext or the key store, and in 23 versus
        // 24.
        TrackerProvider thirdPartyTracker = new TrackerProvider(rendererLogger, this.userHolder, rendererContext, 23);
        LazyProvider rendererCacheSource = this.cacheProvider;
        LazyProvider rendererHost;
        // Captures parent.rendererHost. Both RendererContract instances share cacheProvider and
        // that host; the third-party one uses parent.rendererSettings where the RTB one uses
        // rtbFactory.
        RendererContract thirdPartyRenderer = new RendererContract(rendererCacheSource, rendererHost = rendererParent.rendererHost, rendererParent.rendererSettings, thirdPartyTracker);
        RendererFactory rtbFactory = new RendererFactory(this.adsComponentHolder, rendererParent.adsComponent);
        KeyStoreModule rtbKeyStore = AdsComponentContainer.keyStoreOf(rendererParent);
        TrackerProvider rtbTracker = new TrackerProvider(rendererLogger, this.userHolder, rtbKeyStore, 24);
        RendererContract rtbRenderer = new RendererContract(rendererCacheSource, rendererHost, rtbFactory, rtbTracker);
        LinkedHashMap rendererEntries = CoreConstants.newMap(2);
        rendererEntries.put("ThirdPartyRenderer", thirdPartyRenderer);
        rendererEntries.put("RtbRendererNative", rtbRenderer);
        this.thirdPartyRendererMap = new ProviderMap(rendererEntries);
        AdsComponentContainer nativeParent = this.parent;
        ProviderEndpoint handleThreading = AdsComponentContainer.threadingOf(nativeParent);
        // threadingHandle wraps a ProviderDelegate with 6. interstitialHandle wraps it again with
        // the parent's engine, and only the bundle uses it.
        CachedProvider threadingHandle = ProviderHandle.wrap(new ProviderDelegate(handleThreading, 6));
        CachedProvider interstitialHandle = ProviderHandle.wrap(new InterstitialProviderFactory(threadingHandle, nativeParent.engine, 29));
        ProviderEndpoint holderThreading = AdsComponentContainer.threadingOf(nativeParent);
        LazyProvider holderDispatcher = AdsComponentContainer.dispatcherOf(nativeParent);
        // rendererHolder combines threading, dispatcher and storageProvider, and feeds only
        // rendererCache.
        rendererHolder = LazyProvider.of(new TrackerProvider(holderThreading, holderDispatcher, this.storageProvider, 0));
        ProviderWrapper dataWrapper = new ProviderWrapper(nativeParent.dataSource, 0);
        LazyProvider nativeLogger = loggerProvider;
        LazyProvider cacheComponent = AdsComponentContainer.componentProviderOf(nativeParent);
        KeyStoreModule cacheKeyStore = AdsComponentContainer.keyStoreOf(nativeParent);
        LazyProvider nativeSignals = this.signalsProvider;
        // rendererCache, a CommonModule ending with 2, must precede nativeCommon, ending with 0,
        // which consumes it. The bundle then receives both.
        this.rendererCache = LazyProvider.of(new CommonModule(nativeLogger, cacheComponent, rendererHolder, cacheKeyStore, nativeSignals, dataWrapper, nativeParent.rendererOptions, nativeParent.rendererFlags, 2));
        // nativeDefaults is shared by nativeCommon, the bundle and firstPartyRenderer.
        LazyProvider nativeDefaults = LazyProvider.of(CoreConstants.DEFAULT_PROVIDER);
        DataModule nativeClient = this.clientProvider;
        LazyProvider nativeCommon = LazyProvider.of(new CommonModule(nativeClient, nativeParent.rendererContext, this.rendererCache, nativeLogger, nativeParent.bridgeClock, nativeParent.observerSource, nativeParent.nativeOptions, nativeDefaults, 0));
        LazyProvider bundleComponent = AdsComponentContainer.componentProviderOf(nativeParent);
        KeyStoreModule bundleKeyStore = AdsComponentContainer.keyStoreOf(nativeParent);
        LazyProvider bundleDispatcher = AdsComponentContainer.dispatcherOf(nativeParent);
        // Fifteen inputs, drawing together the native logger, interstitialHandle, key store,
        // signals, nativeCommon, rendererCache and the parent's native and renderer options.
        RendererBundle bundle = new RendererBundle(nativeLogger, interstitialHandle, bundleComponent, bundleKeyStore, nativeSignals, nativeClient, nativeCommon, this.rendererCache, bundleDispatcher, nativeParent.bridgeClock, nativeParent.observerSource, nativeParent.nativeOptions, nativeDefaults, nativeParent.rendererOptions, nativeParent.rendererFlags);
        // The bundle is used twice: directly and inside rendererWrapper. Both then go into
        // compositeRenderer.
        RendererWrapper rendererWrapper = new RendererWrapper(bundle);
        CompositeRendererWrapper compositeRenderer = new CompositeRendererWrapper(bundle, rendererWrapper);
        LazyProvider firstPartyEngine = AdsComponentContainer.engineProviderOf(nativeParent);
        // Also takes userHolder, so the first-party renderer holds the same container handle as
        // both renderer trackers.
        AdapterFactory firstPartyRenderer = new AdapterFactory(this.userHolder, compositeRenderer, firstPartyEngine, nativeDefaults, 19);
        LinkedHashMap firstPartyEntries = CoreConstants.newMap(1);
        firstPartyEntries.put("FirstPartyRenderer", firstPartyRenderer);
        ProviderMap firstPartyMap = new ProviderMap(firstPartyEntries);
        AdsComponentContainer pipelineParent = this.parent;
        InstanceProvider pipelineWebView = pipelineParent.webView;
        LazyProvider pipelineExecutor = executorProvider;
        LazyProvider networkRenderer = LazyProvider.of(new RendererBridgeFactory(pipelineWebView, this.appStateProvider, lifecycleSource, appStateFactory, pipelineParent.dataSource, pipelineExecutor, 2));
        // Combines the three renderer maps, which hold four named entries, with networkRenderer
        // and pixelTracker. renderDispatcher and pipelineProvider2 share the result.
        LazyProvider rendererRouter = LazyProvider.of(new CompositeFactory(recursiveMap, this.thirdPartyRendererMap, firstPartyMap, networkRenderer, pixelTracker, 3));
        LazyProvider renderDispatcherSource = AdsComponentContainer.dispatcherOf(pipelineParent);
        LazyProvider sdkEngine = this.clockSource3;
        RenderDispatcher renderDispatcher = new RenderDispatcher(renderDispatcherSource, rendererRouter, pipelineExecutor, sdkEngine);
        ProviderEndpoint pipelineThreading = AdsComponentContainer.threadingOf(pipelineParent);
        LazyProvider pipelineDispatcher = AdsComponentContainer.dispatcherOf(pipelineParent);
        this.pipelineProvider2 = new PipelineProvider(pipelineThreading, this.cacheProvider, pipelineExecutor, this.consentManager, sdkEngine, pipelineParent.observerSource, rendererRouter, pipelineDispatcher, observerProvider, this.storageProvider, renderDispatcher, this.engineProvider);
        // The set's two adds are LoaderFactory 7 over interstitialHolder and
        // AdapterProviderFactory 18 over adsProvider. The ProviderWrapper with 12 becomes
        // paramsHolder, which ClientFactory takes.
        LoaderFactory paramsLoader = new LoaderFactory(interstitialHolder, 7);
        LazyProvider adsParams = LazyProvider.of(new AdapterProviderFactory(adsProvider, 18));
        ProviderSetBuilder paramsSetBuilder = ProviderSet.builder(2, 0);
        paramsSetBuilder.add(paramsLoader);
        paramsSetBuilder.add(adsParams);
        ProviderSet paramsSet = paramsSetBuilder.build();
        paramsHolder = LazyProvider.of(new ProviderWrapper(paramsSet, 12));
        // createNullable receives a literal null here, and the result goes only to ClientFactory.
        nullableInstance = InstanceProvider.createNullable(null);
        AdsComponentContainer fetchParent = this.parent;
        ProviderEndpoint builderThreading = AdsComponentContainer.threadingOf(fetchParent);
        WebViewBuilderFactory webViewBuilder = new WebViewBuilderFactory(builderThreading);
        // fetchConfigFactory is shared by fetchFactory and headerAdapter.
        fetchConfigFactory = new FetchConfigFactory(fetchParent.fetchConfig);
        ProviderEndpoint fetchThreading = AdsComponentContainer.threadingOf(fetchParent);
        LazyProvider fetchNetwork = AdsComponentContainer.networkProviderOf(fetchParent);
        // fetchFactory is shared by gatewayClientFactory and eventBridge.
        CompositeFactory fetchFactory = new CompositeFactory(fetchThreading, fetchParent.fetchState, fetchConfigFactory, fetchParent.fetchOptions, fetchNetwork, 5);
        LazyProvider gatewayNetwork = AdsComponentContainer.networkProviderOf(fetchParent);
        ProviderEndpoint gatewayThreading = AdsComponentContainer.threadingOf(fetchParent);
        KeyStoreModule gatewayKeyStore = AdsComponentContainer.keyStoreOf(fetchParent);
        gatewayClientFactory = new GatewayClientFactory(webViewBuilder, fetchFactory, gatewayNetwork, gatewayThreading, gatewayKeyStore);
        HandlerBridge handlerBridge = new HandlerBridge(loggerProvider);
        EventBridge eventBridge = new EventBridge(handlerBridge, fetchFactory);
        ProviderEndpoint networkThreading = AdsComponentContainer.threadingOf(fetchParent);
        LazyProvider networkDispatcher = AdsComponentContainer.dispatcherOf(fetchParent);
        // networkBridge combines eventBridge with clockProvider and storageProvider. It becomes
        // the only entry, Network, in a LazyProviderMap rather than a ProviderMap.
        RendererBridgeFactory networkBridge = new RendererBridgeFactory(networkThreading, this.clientProvider, eventBridge, networkDispatcher, this.clockProvider, this.storageProvider, 3);
        LinkedHashMap networkEntries = CoreConstants.newMap(1);
        networkEntries.put("Network", networkBridge);
        LazyProviderMap networkMap = new LazyProviderMap(networkEntries);
        LoaderFactory interstitialAdapter = new LoaderFactory(interstitialHolder, 6);
        LazyProvider adsNetwork = LazyProvider.of(new AdapterProviderFactory(adsProvider, 20));
        AdsComponentContainer adapterParent = this.parent;
        ProviderEndpoint adapterThreading = AdsComponentContainer.threadingOf(adapterParent);
        KeyStoreModule adapterKeyStore = AdsComponentContainer.keyStoreOf(adapterParent);
        AdsSdkFactory adapterSdk = AdsComponentContainer.sdkFactoryOf(adapterParent);
        LazyProvider adapterNetwork = AdsComponentContainer.networkProviderOf(adapterParent);
        // networkClient is wrapped by LoaderFactory 27, and the parent's loaderConfig by
        // LoaderFactory 25. Both join adapterGroup.
        LazyProvider networkClient = LazyProvider.of(new RendererBridgeFactory(adapterThreading, this.clientProvider, adapterKeyStore, adapterSdk, adapterParent.network, adapterNetwork, 1));
        LazyProvider networkLoader = LazyProvider.of(new LoaderFactory(networkClient, 27));
        LazyProvider configLoader = LazyProvider.of(new LoaderFactory(adapterParent.loaderConfig, 25));
        LazyProvider slotNetwork = LazyProvider.of(new AdapterProviderFactory(slotProvider, 22));
        SingleSourceFactory storeNetwork = new SingleSourceFactory(this.storeProvider, 3);
        RequestContract contextNetwork = new RequestContract(contextModule, 11);
        SingleSourceFactory adRequestNetwork = new SingleSourceFactory(adRequestProvider, 9);
        ProviderEndpoint yieldThreading = AdsComponentContainer.threadingOf(adapterParent);
        YieldConfigFactory yieldConfig = new YieldConfigFactory(yieldThreading, adapterParent.measurementConfig);
        LazyProvider yieldProvider = LazyProvider.of(new SingleSourceFactory(yieldConfig, 13));
        // The counts 7 and 2 match seven add calls and the two addAll calls, for storeNetwork and
        // contextNetwork.
        ProviderSetBuilder adapterGroupBuilder = ProviderSet.builder(7, 2);
        adapterGroupBuilder.add(interstitialAdapter);
        adapterGroupBuilder.add(adsNetwork);
        adapterGroupBuilder.add(networkLoader);
        adapterGroupBuilder.add(configLoader);
        adapterGroupBuilder.add(slotNetwork);
        adapterGroupBuilder.addAll(storeNetwork);
        adapterGroupBuilder.addAll(contextNetwork);
        adapterGroupBuilder.add(adRequestNetwork);
        adapterGroupBuilder.add(yieldProvider);
        ProviderSet adapterGroup = adapterGroupBuilder.build();
        // The adapters object is shared by adClientFactory and loaderConfig.
        AdapterSet adapters = new AdapterSet(adapterGroup);
        AdClientFactory adClientFactory = new AdClientFactory(networkMap, adapters);
        AdsComponentContainer clientParent = this.parent;
        ProviderEndpoint platformThreading = AdsComponentContainer.threadingOf(clientParent);
        LazyProvider platformDispatcher = AdsComponentContainer.dispatcherOf(clientParent);
        // The chain runs platformConfig, then initConfig, then keyConfig, which also takes
        // cacheProvider through the clientCache local.
        PlatformConfigFactory platformConfig = new PlatformConfigFactory(platformThreading, platformDispatcher);
        InitConfigFactory initConfig = new InitConfigFactory(platformConfig);
        LazyProvider clientCache = this.cacheProvider;
        KeyConfigFactory keyConfig = new KeyConfigFactory(initConfig, clientCache);
        ProviderEndpoint networkConfigThreading = AdsComponentContainer.threadingOf(clientParent);
        LazyProvider networkConfigDispatcher = AdsComponentContainer.dispatcherOf(clientParent);
        // networkConfig and headerAdapter combine into headerConfig, which feeds loaderConfig.
        NetworkConfigFactory networkConfig = new NetworkConfigFactory(networkConfigThreading, networkConfigDispatcher);
        ProviderEndpoint headerThreading = AdsComponentContainer.threadingOf(clientParent);
        AdapterFactory headerAdapter = new AdapterFactory(headerThreading, clientParent.networkConfigSource, clientParent.networkOptions, fetchConfigFactory, 16);
        HeaderConfigFactory headerConfig = new HeaderConfigFactory(networkConfig, headerAdapter);
        DataModule loaderClient = this.clientProvider;
        KeyStoreModule loaderKeyStore = AdsComponentContainer.keyStoreOf(clientParent);
        LazyProvider loaderNetwork = AdsComponentContainer.networkProviderOf(clientParent);
        ProviderEndpoint loaderThreading = AdsComponentContainer.threadingOf(clientParent);
        // Eight inputs: adapters, headerConfig, cacheProvider, client, key store, network
        // provider, storageProvider and threading.
        LoaderConfigFactory loaderConfig = new LoaderConfigFactory(adapters, headerConfig, clientCache, loaderClient, loaderKeyStore, loaderNetwork, this.storageProvider, loaderThreading);
        // Thirteen dependencies plus the trailing 1. They span adapterRegistry, bridgeRouter,
        // pipelineProvider2, paramsHolder, gatewayClientFactory, auctionEngine, adClientFactory,
        // keyConfig and loaderConfig, so this must come after all of them.
        this.adClientProvider = LazyProvider.of(new ClientFactory(this.adapterRegistry, loaderClient, clientCache, bridgeRouter, this.pipelineProvider2, paramsHolder, nullableInstance, gatewayClientFactory, this.auctionEngine, adClientFactory, observerProvider, keyConfig, loaderConfig, 1));
        // From here on, each remaining field is built from providers that already exist. None of
        // them is passed to another object inside the constructor.
        LazyProvider storeSourceProvider = this.storeProvider;
        storeFactory = new SingleSourceFactory(storeSourceProvider, 1);
        this.presetFactory = new StaticFactory(17);
        LazyProvider interstitial = interstitialHolder;
        // LoaderFactory instances over interstitialHolder across the constructor use 2 through 7,
        // each once; this one uses 3.
        this.interstitialLoader = new LoaderFactory(interstitial, 3);
        storeAdapter = new AdapterProviderFactory(storeSourceProvider, 29);
        contextRequest = new RequestContract(contextModule, 5);
        infoModule = new InfoModule(hostModule);
        interstitialSource = new LoaderFactory(interstitial, 2);
        LazyProvider ads = adsProvider;
        adsAdapter = LazyProvider.of(new AdapterProviderFactory(ads, 15));
        storeLoader = new SingleSourceFactory(storeSourceProvider, 5);
        contextContract = new RequestContract(contextModule, 1);
        interstitialRequest = new LoaderFactory(interstitial, 4);
        adsLoader = LazyProvider.of(new AdapterProviderFactory(ads, 17));
        storeRequest = new SingleSourceFactory(storeSourceProvider, 6);
        contextLoader = new RequestContract(contextModule, 4);
        contextAdapter = new RequestContract(contextModule, 10);
        fallbackFactory = new StaticFactory(20);
        backupFactory = new StaticFactory(22);
        contextSource = new RequestContract(contextModule, 13);
        interstitialProvider = LazyProvider.of(new LoaderFactory(interstitial, 5));
        // adapterLoader uses 8 over adapterFactory2, while the auction path used 9.
        adapterLoader = LazyProvider.of(new LoaderFactory(this.adapterFactory2, 8));
        adsSource = LazyProvider.of(new AdapterProviderFactory(ads, 19));
        slotAdapter = LazyProvider.of(new AdapterProviderFactory(slotProvider, 24));
        storeContract = new SingleSourceFactory(storeSourceProvider, 2);
        contextHandler = new RequestContract(contextModule, 6);
        reserveFactory = new StaticFactory(18);
        // A second SingleSourceFactory over consentHolder, with 16. The one inside consentSet used
        // 15.
        consentSource = LazyProvider.of(new SingleSourceFactory(this.consentHolder, 16));
        SingleSourceFactory storeGroupSource = new SingleSourceFactory(storeSourceProvider, 4);
        RequestContract contextGroupSource = new RequestContract(contextModule, 12);
        // The counts 0 and 2 match addAll of storeGroupSource, with 4, and contextGroupSource,
        // with 12. The set is then wrapped by ProviderWrapper with 11.
        ProviderSetBuilder contextSetBuilder = ProviderSet.builder(0, 2);
        contextSetBuilder.addAll(storeGroupSource);
        contextSetBuilder.addAll(contextGroupSource);
        ProviderSet contextSet = contextSetBuilder.build();
        contextSetProvider = LazyProvider.of(new ProviderWrapper(contextSet, 11));
        contextDefaults = new RequestContract(contextModule, 0);
        // WidgetSource takes no dependency at all.
        widgetSource = new WidgetSource();
        this.contextState = new RequestContract(contextModule, 3);
        // VersionSource takes contextModule directly, unlike the RequestContract wrappers around
        // it.
        this.versionSource = new VersionSource(contextModule);
        contextOptions = new RequestContract(contextModule, 7);
        this.adRequestState = new SingleSourceFactory(adRequestProvider, 8);
        this.spareFactory = new StaticFactory(21);
        RequestContract extrasSource = new RequestContract(contextModule, 8);
        // The counts 0 and 1 match the single addAll of extrasSource, with 8. ProviderWrapper with
        // 6 yields contextExtras, the last field assigned.
        ProviderSetBuilder extrasSetBuilder = ProviderSet.builder(0, 1);
        extrasSetBuilder.addAll(extrasSource);
        ProviderSet extrasSet = extrasSetBuilder.build();
        this.contextExtras = LazyProvider.of(new ProviderWrapper(extrasSet, 6));
    }
}
