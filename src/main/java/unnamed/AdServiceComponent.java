/*
 * Builds an object graph of providers, factories and modules for ad loading, rendering, consent
 * settings and network adapters in one constructor, and exposes each piece through a public final
 * field. Each piece wraps sources of the container or fields assigned earlier, so the statement
 * order follows the dependency order: a field must be assigned before a later line passes it on.
 * Related providers are gathered into ProviderSets, ProviderMaps and string-keyed MapBuilder maps.
 * Those collections feed the larger aggregates: BidderRegistry, ProviderCollector, AuctionEngine,
 * CookieSetter and PipelineProvider, and finally the sdkEngine, which takes most of them. Besides
 * the container, only contextModule, hostModule and viewModule are kept as fields; the other
 * parameters reach the graph only through objects built from them.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Declares no methods of its own, so its behavior is the graph its constructor assembles. Every
 * field is final and is assigned exactly once, in the constructor below.
 */
public final class AdServiceComponent extends BaseComponent {
    /**
     * Holds the component being built; it is read once, at the line that builds componentHolder,
     * which is then handed to the renderer modules.
     */
    public final AdServiceComponent self;
    /**
     * Same reference as the constructor's container argument; from the loadContextProvider line
     * onward the constructor reads sources through this field, or through static
     * AdsComponentContainer accessors that take it.
     */
    public final AdsComponentContainer component;
    public final ContextModule contextModule;
    public final HostModule hostModule;
    public final FlowOperator viewModule;
    /**
     * Read by executorWrapper and, later, by the FactoryD that builds rendererFactory, so it must
     * be assigned before both.
     */
    public final LazyProvider executorProvider;
    public final ExecutorWrapper executorWrapper;
    public final DispatcherFactory dispatcherFactory;
    public final LazyProvider clockProvider;
    public final LazyProvider requestFactory;
    public final LifecycleHolder lifecycleHolder;
    public final LazyProvider bridgeProvider;
    public final LazyProvider adapterProvider;
    /**
     * Built from hostModule alone, then shared by more than twenty later objects, from
     * sessionProvider and the feature modules to the network load module.
     */
    public final DataModule dataModule;
    /**
     * Read by sessionProvider, trackerProvider, clockStorage, adapterFactory and imageProvider;
     * all five are built after it.
     */
    public final LazyProvider storageProvider;
    public final LazyProvider sessionProvider;
    public final LazyProvider networkProvider;
    public final LazyProvider cacheProvider;
    /**
     * Feeds eight FactoryA instances that differ only by their integer, 0 to 7 each once:
     * configProvider 0, dialogProvider 1, gamProvider 2, settingsFactory 3, sessionSettings 4,
     * gdprPolicy 5, permissionProvider 6 and consentProvider 7. It also feeds eventQueueProvider.
     */
    public final LazyProvider settingsProvider;
    public final FactoryA configProvider;
    /**
     * One of fourteen UserModule instances over contextModule whose integers run 0 to 13, each
     * used once; this one uses 2, and the others are assigned near the end of the constructor or
     * kept as locals.
     */
    public final UserModule userModule;
    public final LazyProvider trackerProvider;
    public final FactoryA loggerProvider;
    public final LazyProvider signalsProvider;
    public final LazyProvider rendererProvider;
    public final LazyProvider signalBridgeProvider;
    public final LazyProvider webViewProvider;
    public final FactoryA consentProvider;
    public final LazyProvider timeProvider;
    public final ThreadingModule threadingModule;
    public final SchedulerModule schedulerModule;
    public final PipelineModule pipelineModule;
    public final PipelineFactory pipelineFactory;
    public final LazyProvider bidderProvider;
    /**
     * Takes the four-entry ProviderSet built from signalBridgeProvider, webViewProvider,
     * consentProvider and bidderProvider; its only reader is bannerProvider.
     */
    public final BidderRegistry bidderRegistry;
    /**
     * Among the most widely read pieces: adLoaderProvider, auctionEngine, rtbRenderer,
     * thirdPartyRenderer, customRenderer, pipelineProvider, the network request and load handlers,
     * and sdkEngine all take it.
     */
    public final LazyProvider bannerProvider;
    /**
     * Read by more constructors than any other field here, including configLoaderFactory, both
     * loader providers, the rewarded and splash modules, the settings map, the renderer modules
     * and the config block module.
     */
    public final LazyProvider configLoaderProvider;
    public final ConfigLoaderFactory configLoaderFactory;
    public final LazyProvider cacheLoaderProvider;
    public final LazyProvider adLoaderProvider;
    public final AdRequestFactory adRequestFactory;
    public final InterstitialModule interstitialModule;
    public final InterstitialProviderFactory interstitialProvider;
    public final ProviderSet providerSet;
    public final RewardedModule rewardedModule;
    public final InterstitialProviderFactory rewardedProvider;
    public final NativeModule nativeModule;
    public final ServiceFactory nativeProvider;
    public final AppOpenModule appOpenModule;
    public final ProviderDelegate appOpenProvider;
    public final InAppModule inAppModule;
    public final ServiceFactory inAppProvider;
    public final SplashModule splashModule;
    public final ServiceFactory splashProvider;
    public final RewardModule rewardModule;
    public final ServiceFactory rewardProvider;
    public final VideoModule videoModule;
    public final ServiceFactory videoProvider;
    public final DebugModule debugModule;
    public final ProviderDelegate debugProvider;
    public final ProviderDelegate mediationProvider;
    public final PrivacyModule privacyModule;
    public final ProviderDelegate privacyProvider;
    public final ServiceFactory eventProvider;
    public final FactoryA eventBusProvider;
    public final MeasurementModule measurementModule;
    public final ProviderDelegate measurementProvider;
    public final FactoryA sdkProvider;
    public final CookieModule cookieModule;
    public final ProviderDelegate cookieProvider;
    public final GdprModule gdprModule;
    public final ServiceFactory gdprProvider;
    public final TopicsModule topicsModule;
    public final ProviderDelegate topicsProvider;
    public final ServiceFactory jsBridgeProvider;
    public final ServiceFactory rendererFactoryProvider;
    public final FactoryA loaderProvider;
    public final InspectorModule inspectorModule;
    public final ProviderDelegate inspectorProvider;
    public final GestureModule gestureModule;
    public final ProviderDelegate gestureProvider;
    public final TestModeModule testModeModule;
    public final ServiceFactory testModeProvider;
    public final ConsentModule consentModule;
    public final ProviderDelegate consentDialogProvider;
    public final FactoryA webProvider;
    public final TopicsApiModule topicsApiModule;
    public final ServiceFactory topicsApiProvider;
    /**
     * Shared by factoryModule, rendererFactory and six LoaderFactory instances whose integers run
     * 2 to 7, each once.
     */
    public final LazyProvider interstitialFactory;
    public final FactoryModule factoryModule;
    public final FactoryD rendererFactory;
    public final ServiceFactory recordObserver;
    public final FactoryA auctionProvider;
    public final FactoryA bidProvider;
    public final LoadContextModule loadContextProvider;
    public final ExecutorWrapper dispatcherHolder;
    public final TrackerProvider timeoutProvider;
    public final ServiceFactory validatorProvider;
    public final LazyProvider timerProvider;
    public final StateStoreFactory stateStoreFactory;
    public final LazyProvider sharedStateProvider;
    public final LazyProvider adapterFactory;
    public final AuctionEngine auctionEngine;
    public final LazyProvider bidManagerProvider;
    public final LazyProvider consentManagerProvider;
    public final WebViewFactory webViewFactory;
    public final CookieSetter cookieSetter;
    public final LazyProvider imageProvider;
    public final LazyProvider rendererRegistry;
    public final LazyProvider bannerLoaderProvider;
    public final AdapterFactory rtbRenderer;
    public final LazyProvider executorHolder;
    public final ReportingFactory reportingFactory;
    public final FirstPartyRenderer firstPartyRenderer;
    public final TrackerProvider firstPartyRendererFactory;
    public final LazyProvider rendererMapProvider;
    public final PipelineProvider pipelineProvider;
    public final LazyProvider fullscreenProvider;
    public final LifecycleHolder adRequestHolder;
    public final AdsSdkFactory adsSdkFactory;
    public final NetworkBridge networkBridge;
    /**
     * Built last among the objects it takes, because its factory receives thirteen of them, from
     * webViewFactory to the network load module.
     */
    public final LazyProvider sdkEngine;
    public final FactoryA dialogProvider;
    public final DependencyFreeFactory pinger;
    public final LoaderFactory loaderFactory;
    public final AdapterProviderFactory eventQueueProvider;
    public final UserModule adUnitModule;
    public final AppStateModule appStateModule;
    public final LoaderFactory trackerFactory;
    public final LazyProvider interstitialAdProvider;
    public final FactoryA gdprPolicy;
    public final UserModule adHandlerModule;
    public final LoaderFactory adEventFactory;
    public final LazyProvider verifierProvider;
    public final FactoryA permissionProvider;
    public final UserModule webSettingsModule;
    public final UserModule connectivityModule;
    public final DependencyFreeFactory clockSource;
    public final DependencyFreeFactory idleTimer;
    public final UserModule schedulerModule2;
    public final LazyProvider mapperProvider;
    public final LazyProvider metricsProvider;
    public final LazyProvider dateProvider;
    public final LazyProvider cacheProvider2;
    public final LazyProvider viewabilityProvider;
    public final UserModule telemetryModule;
    public final LazyProvider sessionCloser;
    public final UserModule appLifecycleModule;
    public final StateHolderModule stateHolderModule;
    public final UserModule appInfoModule;
    public final DeviceModule deviceModule;
    public final FactoryA gamProvider;
    public final UserModule networkModule;
    public final DependencyFreeFactory uuidSource;
    public final UriModule uriModule;
    public final UserModule fileModule;
    public final FactoryA bundleProvider;
    public final HttpModule httpModule;
    public final LazyProvider threadProvider;
    public final DependencyFreeFactory randomSource;
    public final DependencyFreeFactory countdownTimer;

    /**
     * Each statement may read only what earlier statements assigned. Reading a blank final field
     * by its simple name before its assignment is a compile error, so moving a line above the code
     * it depends on fails to build.
     */
    public AdServiceComponent(AdsComponentContainer container, SdkSettings sdkSettings, FlowOperator viewModule, ContextModule contextModule, HostModule hostModule, ProviderRegistry providerRegistry, CompatWrapper providedInstancesLeaf, AdCallbacks permissionsUtil, LifecycleSource permissionsUtilContextWrapper, HandlerSource handlerProxyModule) {
        // self must be set here because componentHolder reads it much later; component must be set
        // before the loadContextProvider line, the first place the constructor reads component
        // instead of container.
        self = this; this.component = container;
        this.contextModule = contextModule; this.hostModule = hostModule; this.viewModule = viewModule;
        // The delegate combines the container's contextProvider and timeSource; executorWrapper on
        // the next line wraps the result with integer 7, while dispatcherHolder wraps
        // lifecycleHolder with 0.
        this.executorProvider = LazyProvider.of(new ProviderDelegate(container.contextProvider, container.timeSource, 13));
        this.executorWrapper = new ExecutorWrapper(executorProvider, 7);
        this.dispatcherFactory = new DispatcherFactory(container.contextProvider);
        // clockProvider is read three times: by requestFactory, by the clockStorage delegate and
        // by auctionEngine.
        this.clockProvider = LazyProvider.of(ProviderUtil.clockFactory);
        // Depends on dispatcherFactory and clockProvider, which is why both are assigned just
        // above. requestFactory then feeds bridgeProvider, the SignalBridge and the first-party
        // request factory.
        this.requestFactory = LazyProvider.of(new FactoryC(container.contextProvider, dispatcherFactory, container.schedulerProvider, CoreConstants.defaultSource, clockProvider, 4));
        // The constructor argument goes through ofNullable, while self is later wrapped with
        // LifecycleHolder.of. The result feeds bridgeProvider and dispatcherHolder.
        this.lifecycleHolder = LifecycleHolder.ofNullable(permissionsUtilContextWrapper);
        // bridgeProvider feeds six AdapterProviderFactory instances, 15 to 20 each once:
        // interstitialAdProvider 15, adapterProvider 16, verifierProvider 17, fullscreenAdapter
        // 18, dateProvider 19 and networkAdapterProvider 20.
        this.bridgeProvider = LazyProvider.of(new ServiceFactory(requestFactory, lifecycleHolder, 3));
        this.adapterProvider = LazyProvider.of(new AdapterProviderFactory(bridgeProvider, 16));
        this.dataModule = new DataModule(hostModule);
        this.storageProvider = LazyProvider.of(new FactoryA(dataModule, 14));
        // Needs storageProvider and dataModule first. It is passed on to networkProvider, to the
        // tracker inside webViewProvider, and to rendererFactory, webViewFactory,
        // firstPartyRenderer and pipelineProvider.
        this.sessionProvider = LazyProvider.of(new SessionProvider(container.contextProvider, container.storage, container.timeSource, dataModule, storageProvider, ProviderUtil.sessionSource, container.sessionStore, 1));
        // Feeds three AdapterProviderFactory instances: networkCache with 22, cacheProvider with
        // 23 and cacheProvider2 with 24.
        this.networkProvider = LazyProvider.of(new ServiceFactory(sessionProvider, container.storage, 4));
        this.cacheProvider = LazyProvider.of(new AdapterProviderFactory(networkProvider, 23));
        this.settingsProvider = LazyProvider.of(new ServiceFactory(container.settingsSource, container.configSource, 6));
        this.configProvider = new FactoryA(settingsProvider, 0);
        this.userModule = new UserModule(contextModule, 2);
        // Feeds three FactoryA instances: bundleProvider with 8, trackerFactoryProvider with 9 and
        // loggerProvider with 10.
        this.trackerProvider = LazyProvider.of(new TrackerProvider(container.inspectorSource, dataModule, storageProvider, 19));
        this.loggerProvider = new FactoryA(trackerProvider, 10);
        this.signalsProvider = LazyProvider.of(ContentUriResolver.provider);
        this.rendererProvider = LazyProvider.of(InitCallback.provider);
        int defaultSize = ProviderMap.DEFAULT_SIZE;
        // A map sized for its two entries; as a LinkedHashMap it iterates in insertion order,
        // SIGNALS before RENDERER. Each provider goes through requireNonNull with the label
        // "provider" before it is put.
        LinkedHashMap signalSources = CoreConstants.newLinkedHashMap(2);
        ProviderUtil.requireNonNull(signalsProvider, "provider");
        signalSources.put(SignalType.SIGNALS, signalsProvider);
        ProviderUtil.requireNonNull(rendererProvider, "provider");
        signalSources.put(SignalType.RENDERER, rendererProvider);
        // The SignalBridge pairs requestFactory with a ProviderMap over the two signal sources.
        // AdapterProviderFactory then wraps it with integer 21.
        this.signalBridgeProvider = LazyProvider.of(new AdapterProviderFactory(new SignalBridge(this.requestFactory, new ProviderMap(signalSources)), 21));
        // In every builder call here, the two arguments equal the number of addProvider and of
        // addCollectionProvider calls that follow before build(). For example, builder3 gets 39
        // and 2, and builder7 gets 8 and 2. Keep the numbers in step when adding or removing a
        // call.
        ProviderSetBuilder builder = ProviderSet.builder(2, 0);
        builder.addProvider(SignalDefaults.provider);
        builder.addProvider(EmptyValue.provider);
        ProviderSet providers = builder.build();
        // Three layers: a TrackerProvider over sessionProvider, the two-default set and the
        // executor source, wrapped in LazyProvider; then AdapterProviderFactory with 26; then
        // LazyProvider again.
        this.webViewProvider = LazyProvider.of(new AdapterProviderFactory(LazyProvider.of(new TrackerProvider(sessionProvider, providers, container.executorSource, 18)), 26));
        this.consentProvider = new FactoryA(settingsProvider, 7);
        this.timeProvider = LazyProvider.of(TimeSource.provider);
        // threadingModule, schedulerModule, pipelineModule and pipelineFactory each take the
        // previous one, so these four lines keep this order. schedulerModule is reused by
        // BidManagerModule further down.
        this.threadingModule = new ThreadingModule(container.contextProvider);
        this.schedulerModule = new SchedulerModule(threadingModule, container.threadPool);
        this.pipelineModule = new PipelineModule(schedulerModule, container.pipelineConfig);
        this.pipelineFactory = new PipelineFactory(timeProvider, pipelineModule);
        this.bidderProvider = LazyProvider.of(new FactoryA(pipelineFactory, 17));
        // Mixes two collection providers with two single ones, matching its arguments 2 and 2. The
        // built set is the only input of BidderRegistry.
        ProviderSetBuilder builder1 = ProviderSet.builder(2, 2);
        builder1.addCollectionProvider(signalBridgeProvider);
        builder1.addProvider(webViewProvider);
        builder1.addCollectionProvider(consentProvider);
        builder1.addProvider(bidderProvider);
        ProviderSet providers1 = builder1.build();
        this.bidderRegistry = new BidderRegistry(providers1);
        this.bannerProvider = LazyProvider.of(new ProviderDelegate(container.eventSource, bidderRegistry, 14));
        // Uses integer 1; imageProvider later builds the other HostModuleFactory from hostModule
        // and storageProvider with 0.
        this.configLoaderProvider = LazyProvider.of(new HostModuleFactory(hostModule, container.contextProvider, 1));
        this.configLoaderFactory = new ConfigLoaderFactory(configLoaderProvider);
        // Pairs configLoaderProvider with the factory built from it on the line above;
        // loadContextProvider and auctionEngine read the result.
        this.cacheLoaderProvider = LazyProvider.of(new ServiceFactory(configLoaderProvider, configLoaderFactory, 12));
        this.adLoaderProvider = LazyProvider.of(new ServiceFactory(bannerProvider, configLoaderProvider, 11));
        // Built from sdkSettings, the only use of that parameter. It is passed to the interstitial
        // module, the rewarded module and the recursive renderer.
        this.adRequestFactory = new AdRequestFactory(sdkSettings);
        this.interstitialModule = new InterstitialModule(container.adRequestSource, container.contextProvider, dataModule, adRequestFactory);
        // From here to topicsApiProvider, each feature module is built from container sources and
        // wrapped in a factory together with container.eventSource. The ProviderDelegate wrappers
        // use integers 0 to 9 once each, and the ServiceFactory ones use 16 and 19 to 28 once
        // each.
        this.interstitialProvider = new InterstitialProviderFactory(interstitialModule, container.eventSource, 8);
        // A one-element set holding ProviderUtil.sessionSource, shared by rewardedModule,
        // appOpenModule and auctionProvider.
        ProviderSetBuilder builder2 = ProviderSet.builder(1, 0);
        builder2.addProvider(ProviderUtil.sessionSource);
        this.providerSet = builder2.build();
        this.rewardedModule = new RewardedModule(adRequestFactory, configLoaderProvider, providerSet);
        this.rewardedProvider = new InterstitialProviderFactory(rewardedModule, container.eventSource, 9);
        this.nativeModule = new NativeModule(container.nativeSource, dataModule, container.contextProvider, container.mediationSource);
        this.nativeProvider = new ServiceFactory(nativeModule, container.eventSource, 20);
        this.appOpenModule = new AppOpenModule(container.contextProvider, providerSet);
        this.appOpenProvider = new ProviderDelegate(appOpenModule, container.eventSource, 3);
        this.inAppModule = new InAppModule(container.requestSource, container.inAppSource, container.purchaseSource);
        this.inAppProvider = new ServiceFactory(inAppModule, container.eventSource, 21);
        this.splashModule = new SplashModule(configLoaderProvider);
        this.splashProvider = new ServiceFactory(splashModule, container.eventSource, 28);
        this.rewardModule = new RewardModule(container.contextProvider);
        this.rewardProvider = new ServiceFactory(rewardModule, container.eventSource, 27);
        this.videoModule = new VideoModule(container.contextProvider);
        this.videoProvider = new ServiceFactory(videoModule, container.eventSource, 23);
        this.debugModule = new DebugModule(container.contextProvider, container.schedulerProvider, container.debugSource);
        this.debugProvider = new ProviderDelegate(debugModule, container.eventSource, 6);
        // Wraps container.nativeSource directly with no module; the same source also builds
        // nativeModule above.
        this.mediationProvider = new ProviderDelegate(container.nativeSource, container.eventSource, 8);
        this.privacyModule = new PrivacyModule(container.contextProvider);
        this.privacyProvider = new ProviderDelegate(privacyModule, container.eventSource, 9);
        this.eventProvider = new ServiceFactory(container.eventBusSource, container.eventSource, 24);
        // Four FactoryA instances take container.eventSource alone and differ only by integer:
        // webProvider 25, loaderProvider 26, sdkProvider 27 and eventBusProvider 28.
        this.eventBusProvider = new FactoryA(container.eventSource, 28);
        this.measurementModule = new MeasurementModule(container.contextProvider, container.measurementSource);
        this.measurementProvider = new ProviderDelegate(measurementModule, container.eventSource, 5);
        this.sdkProvider = new FactoryA(container.eventSource, 27);
        this.cookieModule = new CookieModule(container.cookieSource);
        this.cookieProvider = new ProviderDelegate(cookieModule, container.eventSource, 2);
        this.gdprModule = new GdprModule(container.mediationSource);
        this.gdprProvider = new ServiceFactory(gdprModule, container.eventSource, 22);
        this.topicsModule = new TopicsModule(container.contextProvider);
        this.topicsProvider = new ProviderDelegate(topicsModule, container.eventSource, 7);
        // The handlerProxyModule parameter is used only here, wrapped with ofNullable inside the
        // JsBridgeModule.
        this.jsBridgeProvider = new ServiceFactory(new JsBridgeModule(LifecycleHolder.ofNullable(handlerProxyModule)), container.eventSource, 25);
        this.rendererFactoryProvider = new ServiceFactory(new LoaderModule(container.loaderSource, dataModule, ProviderUtil.sessionSource), container.eventSource, 26);
        this.loaderProvider = new FactoryA(container.eventSource, 26);
        this.inspectorModule = new InspectorModule(container.inspectorSource);
        this.inspectorProvider = new ProviderDelegate(inspectorModule, container.eventSource, 1);
        this.gestureModule = new GestureModule(dataModule);
        this.gestureProvider = new ProviderDelegate(gestureModule, container.eventSource, 0);
        this.testModeModule = new TestModeModule(dataModule, container.testModeSource);
        this.testModeProvider = new ServiceFactory(testModeModule, container.eventSource, 19);
        this.consentModule = new ConsentModule(container.contextProvider, dataModule, container.schedulerProvider);
        this.consentDialogProvider = new ProviderDelegate(consentModule, container.eventSource, 4);
        this.webProvider = new FactoryA(container.eventSource, 25);
        this.topicsApiModule = new TopicsApiModule(container.contextProvider);
        this.topicsApiProvider = new ServiceFactory(topicsApiModule, container.contextProvider, 29);
        // A local tracker over the executor and time sources and dataModule; interstitialFactory
        // on the next line is its only reader.
        LazyProvider trackerSource = LazyProvider.of(new TrackerProvider(container.executorSource, container.timeSource, dataModule, 7));
        this.interstitialFactory = LazyProvider.of(new InterstitialProviderFactory(container.executorSource, trackerSource, 10));
        this.factoryModule = new FactoryModule(interstitialFactory);
        // Nine dependencies plus integer 3; bannerLoaderProvider builds the other FactoryD, over
        // the renderer registry, with integer 4.
        this.rendererFactory = new FactoryD(container.contextProvider, factoryModule, container.rendererSource, interstitialFactory, executorProvider, dataModule, sessionProvider, container.webViewSource, container.jsSource, 3);
        this.recordObserver = new ServiceFactory(container.executorSource, dataModule, 15);
        this.auctionProvider = new FactoryA(providerSet, 23);
        this.bidProvider = new FactoryA(new HostPolicyModule(hostModule), 29);
        // From here on, sources are read through component, which holds the same object as
        // container.
        this.loadContextProvider = new LoadContextModule(configLoaderFactory, cacheLoaderProvider, component.contextProvider, 0);
        this.dispatcherHolder = new ExecutorWrapper(lifecycleHolder, 0);
        this.timeoutProvider = new TrackerProvider(dataModule, component.schedulerProvider, component.timeSource, 27);
        this.validatorProvider = new ServiceFactory(LazyProvider.of(new ServiceFactory(component.validatorSource, component.contextProvider, 10)), component.eventSource, 16);
        // Also read by the timer module of the RTB renderer; both places pair it with
        // component.requestSource.
        this.timerProvider = LazyProvider.of(new FactoryA(component.requestSource, 20));
        // The six locals built here and below go only into builder3.
        CompositeFactory requestPipeline = new CompositeFactory(component.eventSource, ProviderUtil.sessionSource, component.timerSource, configLoaderProvider, dataModule, timerProvider, component.requestSource, component.sharedStateSource, 4);
        ProviderDelegate clockStorage = new ProviderDelegate(this.clockProvider, this.storageProvider, 10);
        FactoryC configRequest = new FactoryC(component.eventSource, ProviderUtil.sessionSource, configLoaderProvider, dataModule, component.configSource, 9);
        TrackerProvider mediationTracker = new TrackerProvider(component.contextProvider, component.mediationSource, component.eventSource, 28);
        FactoryA contextFactory = new FactoryA(component.contextProvider, 22);
        this.stateStoreFactory = new StateStoreFactory(component.contextProvider);
        FactoryC stateStoreRequest = new FactoryC(component.pipelineConfig, component.contextProvider, component.eventSource, stateStoreFactory, dataModule, 10);
        // Collects 41 entries: the providers from interstitialProvider through validatorProvider,
        // in the order they were assigned, then the six locals. loaderProvider and
        // topicsApiProvider are the only collection entries.
        ProviderSetBuilder builder3 = ProviderSet.builder(39, 2);
        builder3.addProvider(interstitialProvider);
        builder3.addProvider(rewardedProvider);
        builder3.addProvider(nativeProvider);
        builder3.addProvider(appOpenProvider);
        builder3.addProvider(inAppProvider);
        builder3.addProvider(splashProvider);
        builder3.addProvider(rewardProvider);
        builder3.addProvider(videoProvider);
        builder3.addProvider(debugProvider);
        builder3.addProvider(mediationProvider);
        builder3.addProvider(privacyProvider);
        builder3.addProvider(eventProvider);
        builder3.addProvider(eventBusProvider);
        builder3.addProvider(measurementProvider);
        builder3.addProvider(sdkProvider);
        builder3.addProvider(cookieProvider);
        builder3.addProvider(gdprProvider);
        builder3.addProvider(topicsProvider);
        builder3.addProvider(jsBridgeProvider);
        builder3.addProvider(rendererFactoryProvider);
        builder3.addCollectionProvider(loaderProvider);
        builder3.addProvider(inspectorProvider);
        builder3.addProvider(gestureProvider);
        builder3.addProvider(testModeProvider);
        builder3.addProvider(consentDialogProvider);
        builder3.addProvider(webProvider);
        builder3.addCollectionProvider(topicsApiProvider);
        builder3.addProvider(rendererFactory);
        builder3.addProvider(recordObserver);
        builder3.addProvider(auctionProvider);
        builder3.addProvider(bidProvider);
        builder3.addProvider(loadContextProvider);
        builder3.addProvider(dispatcherHolder);
        builder3.addProvider(timeoutProvider);
        builder3.addProvider(validatorProvider);
        builder3.addProvider(requestPipeline);
        builder3.addProvider(clockStorage);
        builder3.addProvider(configRequest);
        builder3.addProvider(mediationTracker);
        builder3.addProvider(contextFactory);
        builder3.addProvider(stateStoreRequest);
        ProviderSet providers3 = builder3.build();
        // Built after builder3 but read by the collector, webViewFactory, executorHolder,
        // pipelineProvider, the network adapter and the load module.
        this.sharedStateProvider = LazyProvider.of(new ExecutorWrapper(component.stateStoreSource, 10));
        // Combines the 41-entry set with sharedStateProvider and the reporting source; its only
        // reader is auctionEngine.
        ProviderCollector collector = new ProviderCollector(component.contextProvider, providers3, sharedStateProvider, component.reportingSource);
        // adapterFactory becomes a LoaderFactory with 9, the single collection in builder4, which
        // SetProviderFactory wraps with 13. metricsProvider near the end is the other
        // LoaderFactory over adapterFactory, with 8.
        this.adapterFactory = LazyProvider.of(new AdapterFactory(component.executorSource, component.webViewSource, this.dataModule, this.storageProvider, 5));
        LazyProvider adapterLoader = LazyProvider.of(new LoaderFactory(adapterFactory, 9));
        ProviderSetBuilder builder4 = ProviderSet.builder(0, 1);
        builder4.addCollectionProvider(adapterLoader);
        LazyProvider adapterLoaders = LazyProvider.of(new SetProviderFactory(builder4.build(), 13));
        // Needs bannerProvider, configLoaderFactory, dispatcherFactory, both loader providers,
        // clockProvider, the collector, dataModule and the adapter loaders, so it comes after all
        // of them. BidManagerModule and sdkEngine read it.
        this.auctionEngine = new AuctionEngine(bannerProvider, component.schedulerProvider, configLoaderFactory, this.dispatcherFactory, cacheLoaderProvider, adLoaderProvider, component.pipelineConfig, this.clockProvider, collector, this.dataModule, adapterLoaders);
        BidManagerModule bidManagerModule = new BidManagerModule(component.contextProvider, auctionEngine, timeProvider, schedulerModule, component.pipelineConfig);
        // bidManagerProvider feeds two FactoryA instances: bidManagerFactory with 15 and
        // viewabilityProvider with 16.
        this.bidManagerProvider = LazyProvider.of(new ServiceFactory(bidManagerModule, component.pipelineConfig, 13));
        LazyProvider bidManagerFactory = LazyProvider.of(new FactoryA(bidManagerProvider, 15));
        // Reuses five earlier fields, including the collection entries configProvider and
        // userModule, plus bidManagerFactory. ConsentManagerFactory over this set is read by
        // firstPartyRenderer and pipelineProvider.
        ProviderSetBuilder builder5 = ProviderSet.builder(5, 2);
        builder5.addProvider(this.executorWrapper);
        builder5.addProvider(this.adapterProvider);
        builder5.addProvider(this.cacheProvider);
        builder5.addCollectionProvider(configProvider);
        builder5.addCollectionProvider(this.userModule);
        builder5.addProvider(this.loggerProvider);
        builder5.addProvider(bidManagerFactory);
        this.consentManagerProvider = LazyProvider.of(new ConsentManagerFactory(contextModule, builder5.build(), 1));
        this.webViewFactory = new WebViewFactory(component.configSource, component.contextProvider, component.schedulerProvider, this.dataModule, ProviderUtil.sessionSource, sharedStateProvider, sessionProvider);
        // CookieSetter receives two string-keyed maps: a two-entry ProviderMap and a nine-entry
        // map from MapBuilder. Lookups must use these exact key strings. Across both maps, the
        // KeyedFactory integers run 8 to 17, each once.
        KeyedFactory measurementNpa = new KeyedFactory(component.measurementConsentSource, 15);
        KeyedFactory inspectorServerData = new KeyedFactory(component.inspectorSource, 12);
        LinkedHashMap settingSources = CoreConstants.newLinkedHashMap(2);
        settingSources.put("setAppMeasurementNPA", measurementNpa);
        settingSources.put("setInspectorServerData", inspectorServerData);
        ProviderMap settingMap = new ProviderMap(settingSources);
        KeyedFactory cookie = new KeyedFactory(configLoaderProvider, 16);
        KeyedFactory renderInBrowser = new KeyedFactory(component.cookieSource, 14);
        LazyProvider urlOptedOut = LazyProvider.of(new KeyedFactory(AdsComponentContainer.pipelineConfigOf(component), 8));
        KeyedFactory verticalOptedOut = new KeyedFactory(AdsComponentContainer.pipelineConfigOf(component), 9);
        KeyedFactory measurementConsent = new KeyedFactory(AdsComponentContainer.contextProviderOf(component), 13);
        KeyedFactory inspectorGesture = new KeyedFactory(component.inspectorSource, 10);
        KeyedFactory testMode = new KeyedFactory(component.inspectorSource, 17);
        // The only entry that holds a constant, PrivacyConsent.DEFAULT, rather than a factory over
        // a source.
        ConstantProvider privacyConsent = ConstantProviders.of(PrivacyConsent.DEFAULT);
        KeyedFactory topicsApi = new KeyedFactory(stateStoreFactory, 11);
        // Sized 9, for the nine put calls that follow.
        MapBuilder settingsBuilder = new MapBuilder(9);
        settingsBuilder.put("setCookie", cookie);
        settingsBuilder.put("setRenderInBrowser", renderInBrowser);
        settingsBuilder.put("contentUrlOptedOutSetting", urlOptedOut);
        settingsBuilder.put("contentVerticalOptedOutSetting", verticalOptedOut);
        settingsBuilder.put("setAppMeasurementConsentConfig", measurementConsent);
        settingsBuilder.put("setInspectorGesture", inspectorGesture);
        settingsBuilder.put("setTestMode", testMode);
        settingsBuilder.put("setPrivacyPreservingApiConsent", privacyConsent);
        settingsBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsApi);
        this.cookieSetter = new CookieSetter(settingMap, settingsBuilder.build());
        ImageLoaderModule imageLoaderModule = new ImageLoaderModule(component.imageSource, component.imageCacheSource, component.reportingSource);
        this.imageProvider = LazyProvider.of(new HostModuleFactory(hostModule, this.storageProvider, 0));
        // Takes providerRegistry, the only use of that parameter, together with the executor
        // source, the image loader module, imageProvider and the renderer config source.
        this.rendererRegistry = LazyProvider.of(new FactoryC(providerRegistry, component.executorSource, imageLoaderModule, this.imageProvider, component.rendererConfigSource));
        HostConfigModule hostConfigModule = new HostConfigModule(hostModule);
        LazyProvider uiProvider = LazyProvider.of(UiConstants.provider);
        // Reads rendererRegistry, so it must follow the line that assigns it.
        this.bannerLoaderProvider = LazyProvider.of(new FactoryD(this.rendererRegistry, AdsComponentContainer.schedulerProviderOf(component), factoryModule, component.rendererSource, configLoaderProvider, hostConfigModule, uiProvider, component.executorSource, AdsComponentContainer.executorOf(component), 4));
        // Handed to the rendererContextModule, first-party module, first-party renderer,
        // third-party tracker and custom renderer.
        LifecycleHolder componentHolder = LifecycleHolder.of(this.self);
        RendererContextModule rendererContextModule = new RendererContextModule(configLoaderProvider, componentHolder);
        TimerModule timerModule = new TimerModule(timerProvider, component.requestSource);
        // Registered in the renderer map under "RtbRendererBanner".
        this.rtbRenderer = new AdapterFactory(bannerProvider, component.adRequestSource, rendererContextModule, timerModule, 2);
        this.executorHolder = LazyProvider.of(new TrackerProvider(AdsComponentContainer.contextProviderOf(component), AdsComponentContainer.eventsOf(component), sharedStateProvider, 0));
        // permissionsUtil also feeds the two CallbackFactory instances, with 1 for the recursive
        // renderer and 0 for the network adapter set.
        this.reportingFactory = new ReportingFactory(permissionsUtil);
        // The first-party chain runs from this request factory and the tracker into
        // FirstPartyRendererModule, then into firstPartyRenderer, then into
        // firstPartyRendererFactory. Each step takes the one before it.
        LazyProvider firstPartyRequest = LazyProvider.of(new CompositeFactory(configLoaderProvider, AdsComponentContainer.executorOf(component), this.executorHolder, AdsComponentContainer.schedulerProviderOf(component), this.requestFactory, this.reportingFactory, component.firstPartySource, component.delaySource, 2));
        LazyProvider firstPartyTracker = LazyProvider.of(new TrackerProvider(configLoaderProvider, AdsComponentContainer.schedulerProviderOf(component), this.dataModule, 9));
        FirstPartyRendererModule firstPartyModule = new FirstPartyRendererModule(componentHolder, configLoaderProvider, component.bannerSource, firstPartyRequest, this.dataModule, firstPartyTracker);
        this.firstPartyRenderer = new FirstPartyRenderer(componentHolder, firstPartyModule, this.consentManagerProvider, AdsComponentContainer.eventsOf(component), sessionProvider);
        this.firstPartyRendererFactory = new TrackerProvider(this.dataModule, this.firstPartyRenderer, firstPartyModule, 4);
        RendererSwitchModule switchModule = new RendererSwitchModule(this.dataModule);
        HostRendererModule hostRendererModule = new HostRendererModule(hostModule);
        CompatRendererModule compatRendererModule = new CompatRendererModule(providedInstancesLeaf);
        ContextRendererModule contextRendererModule = new ContextRendererModule(contextModule);
        FlowRendererModule flowRendererModule = new FlowRendererModule(viewModule);
        LazyProvider callbackProvider = LazyProvider.of(new CallbackFactory(permissionsUtil, 1));
        // Takes the four modules built just above from hostModule, providedInstancesLeaf,
        // contextModule and viewModule, along with the reporting, request, callback, registry and
        // image pieces.
        RecursiveRendererModule recursiveRenderer = new RecursiveRendererModule(component.configSource, hostRendererModule, compatRendererModule, contextRendererModule, flowRendererModule, this.reportingFactory, adRequestFactory, callbackProvider, this.rendererRegistry, this.imageProvider);
        TrackerProvider thirdPartyTracker = new TrackerProvider(configLoaderProvider, componentHolder, component.bannerSource, 21);
        ThirdPartyRendererModule thirdPartyRenderer = new ThirdPartyRendererModule(bannerProvider, component.adRequestSource, component.thirdPartySource, thirdPartyTracker);
        // Combines the dataModule-based switch module with the recursive and third-party
        // renderers; both are also registered on their own below.
        TrackerProvider rendererSwitcher = new TrackerProvider(switchModule, recursiveRenderer, thirdPartyRenderer, 5);
        CustomRendererModule customRendererModule = new CustomRendererModule(providedInstancesLeaf);
        FactoryC customRenderer = new FactoryC(configLoaderProvider, componentHolder, bannerProvider, component.adRequestSource, customRendererModule, 7);
        // Seven named renderers. recursiveRenderer and thirdPartyRenderer appear both directly and
        // inside the switcher, and firstPartyRenderer appears both directly and inside
        // firstPartyRendererFactory. KeyedFactory wraps the built map with 28.
        MapBuilder rendererBuilder = new MapBuilder(7);
        rendererBuilder.put("RtbRendererBanner", rtbRenderer);
        rendererBuilder.put("FirstPartyRendererBanner", this.firstPartyRendererFactory);
        rendererBuilder.put("RecursiveRendererSwitcher", rendererSwitcher);
        rendererBuilder.put("ThirdPartyRendererBanner", thirdPartyRenderer);
        rendererBuilder.put("FirstPartyDelayBannerRenderer", this.firstPartyRenderer);
        rendererBuilder.put("CustomRenderer", customRenderer);
        rendererBuilder.put("RecursiveRendererBanner", recursiveRenderer);
        this.rendererMapProvider = LazyProvider.of(new KeyedFactory(rendererBuilder.build(), 28));
        // The resolver combines the renderer map with rendererRegistry and bannerLoaderProvider.
        // pipelineProvider takes it along with those same three.
        RendererResolver rendererResolver = new RendererResolver(AdsComponentContainer.eventsOf(component), rendererMapProvider, this.rendererRegistry, this.bannerLoaderProvider);
        this.pipelineProvider = new PipelineProvider(AdsComponentContainer.contextProviderOf(component), bannerProvider, this.rendererRegistry, this.consentManagerProvider, this.bannerLoaderProvider, component.rendererConfigSource, rendererMapProvider, AdsComponentContainer.eventsOf(component), this.imageProvider, sharedStateProvider, rendererResolver, sessionProvider);
        // A two-entry set of a LoaderFactory over interstitialFactory with 7 and an
        // AdapterProviderFactory over bridgeProvider with 18, wrapped by SetProviderFactory with
        // 12.
        LoaderFactory fullscreenLoader = new LoaderFactory(interstitialFactory, 7);
        LazyProvider fullscreenAdapter = LazyProvider.of(new AdapterProviderFactory(this.bridgeProvider, 18));
        ProviderSetBuilder builder6 = ProviderSet.builder(2, 0);
        builder6.addProvider(fullscreenLoader);
        builder6.addProvider(fullscreenAdapter);
        this.fullscreenProvider = LazyProvider.of(new SetProviderFactory(builder6.build(), 12));
        // Built from null; its only reader is sdkEngine.
        this.adRequestHolder = LifecycleHolder.ofNullable(null);
        NetworkContextModule networkContext = new NetworkContextModule(AdsComponentContainer.contextProviderOf(component));
        this.adsSdkFactory = new AdsSdkFactory(component.sdkFactorySource);
        // Read twice: by networkBridge and by the config check module that guards the network
        // adapter.
        FactoryC networkRequest = new FactoryC(AdsComponentContainer.contextProviderOf(component), component.networkSource, adsSdkFactory, component.networkConfigSource, AdsComponentContainer.networkOf(component), 5);
        this.networkBridge = new NetworkBridge(networkContext, networkRequest, AdsComponentContainer.networkOf(component), AdsComponentContainer.contextProviderOf(component), AdsComponentContainer.schedulerProviderOf(component));
        ConfigBlockModule configBlock = new ConfigBlockModule(configLoaderProvider);
        ConfigCheckModule configCheck = new ConfigCheckModule(configBlock, networkRequest);
        // Uses integer 3; networkSetup below builds the other NetworkAdapterFactory, with 1.
        NetworkAdapterFactory networkAdapter = new NetworkAdapterFactory(AdsComponentContainer.contextProviderOf(component), this.dataModule, configCheck, AdsComponentContainer.eventsOf(component), timeProvider, sharedStateProvider, 3);
        // A single-entry map; the adapter is registered under the key "Network".
        LinkedHashMap networkAdapters = CoreConstants.newLinkedHashMap(1);
        networkAdapters.put("Network", networkAdapter);
        NamedProviderMap networkMap = new NamedProviderMap(networkAdapters);
        LoaderFactory networkLoader = new LoaderFactory(interstitialFactory, 6);
        LazyProvider networkAdapterProvider = LazyProvider.of(new AdapterProviderFactory(this.bridgeProvider, 20));
        LazyProvider networkSetup = LazyProvider.of(new NetworkAdapterFactory(AdsComponentContainer.contextProviderOf(component), this.dataModule, AdsComponentContainer.schedulerProviderOf(component), AdsComponentContainer.pipelineConfigOf(component), component.inAppSource, AdsComponentContainer.networkOf(component), 1));
        LazyProvider networkSetupLoader = LazyProvider.of(new LoaderFactory(networkSetup, 27));
        LazyProvider fullscreenSourceLoader = LazyProvider.of(new LoaderFactory(component.fullscreenSource, 25));
        LazyProvider networkCache = LazyProvider.of(new AdapterProviderFactory(this.networkProvider, 22));
        FactoryA settingsFactory = new FactoryA(this.settingsProvider, 3);
        UserModule contextUserModule = new UserModule(contextModule, 11);
        FactoryA trackerFactoryProvider = new FactoryA(trackerProvider, 9);
        MeasurementNetworkModule measurementNetwork = new MeasurementNetworkModule(AdsComponentContainer.contextProviderOf(component), component.measurementSource);
        LazyProvider measurementNetworkProvider = LazyProvider.of(new FactoryA(measurementNetwork, 13));
        LazyProvider callbackDefaultProvider = LazyProvider.of(new CallbackFactory(permissionsUtil, 0));
        // Ten providers, two of them collections. The resulting adapterSet is shared by
        // networkAdapterModule and the network load module.
        ProviderSetBuilder builder7 = ProviderSet.builder(8, 2);
        builder7.addProvider(networkLoader);
        builder7.addProvider(networkAdapterProvider);
        builder7.addProvider(networkSetupLoader);
        builder7.addProvider(fullscreenSourceLoader);
        builder7.addProvider(networkCache);
        builder7.addCollectionProvider(settingsFactory);
        builder7.addCollectionProvider(contextUserModule);
        builder7.addProvider(trackerFactoryProvider);
        builder7.addProvider(measurementNetworkProvider);
        builder7.addProvider(callbackDefaultProvider);
        AdapterSetModule adapterSet = new AdapterSetModule(builder7.build());
        NetworkAdapterModule networkAdapterModule = new NetworkAdapterModule(networkMap, adapterSet);
        NetworkRequestModule requestModule = new NetworkRequestModule(AdsComponentContainer.contextProviderOf(component), AdsComponentContainer.eventsOf(component));
        NetworkRequestFactory networkRequestFactory = new NetworkRequestFactory(requestModule);
        // The request handler and the load module both take bannerProvider, so these lines stay
        // after it.
        NetworkRequestHandler requestHandler = new NetworkRequestHandler(networkRequestFactory, bannerProvider);
        NetworkResponseModule responseModule = new NetworkResponseModule(AdsComponentContainer.contextProviderOf(component), AdsComponentContainer.eventsOf(component));
        AdapterFactory responseAdapter = new AdapterFactory(AdsComponentContainer.contextProviderOf(component), component.httpSource, component.httpConfigSource, adsSdkFactory, 16);
        NetworkResponseHandler responseHandler = new NetworkResponseHandler(responseModule, responseAdapter);
        NetworkLoadModule loadModule = new NetworkLoadModule(adapterSet, responseHandler, bannerProvider, this.dataModule, AdsComponentContainer.schedulerProviderOf(component), AdsComponentContainer.networkOf(component), sharedStateProvider, AdsComponentContainer.contextProviderOf(component));
        // Every field and local passed here is assigned above. Moving this line earlier would hand
        // it unset pieces or fail to compile.
        this.sdkEngine = LazyProvider.of(new SdkEngineFactory(this.webViewFactory, this.dataModule, bannerProvider, this.cookieSetter, this.pipelineProvider, this.fullscreenProvider, this.adRequestHolder, this.networkBridge, this.auctionEngine, networkAdapterModule, this.imageProvider, requestHandler, loadModule, 1));
        // No other line in this constructor reads the fields assigned from here to the end; they
        // complete the numbered families above and are reached only through their public fields.
        this.dialogProvider = new FactoryA(settingsProvider, 1);
        // The DependencyFreeFactory instances take no dependencies and differ only by their integer. The
        // values used here are 17 to 22, each once.
        this.pinger = new DependencyFreeFactory(17);
        this.loaderFactory = new LoaderFactory(interstitialFactory, 3);
        // Uses integer 29; it is the only AdapterProviderFactory built over settingsProvider.
        this.eventQueueProvider = new AdapterProviderFactory(settingsProvider, 29);
        this.adUnitModule = new UserModule(contextModule, 5);
        this.appStateModule = new AppStateModule(hostModule);
        this.trackerFactory = new LoaderFactory(interstitialFactory, 2);
        this.interstitialAdProvider = LazyProvider.of(new AdapterProviderFactory(bridgeProvider, 15));
        this.gdprPolicy = new FactoryA(settingsProvider, 5);
        this.adHandlerModule = new UserModule(contextModule, 1);
        this.adEventFactory = new LoaderFactory(interstitialFactory, 4);
        this.verifierProvider = LazyProvider.of(new AdapterProviderFactory(bridgeProvider, 17));
        this.permissionProvider = new FactoryA(settingsProvider, 6);
        this.webSettingsModule = new UserModule(contextModule, 4);
        this.connectivityModule = new UserModule(contextModule, 10);
        this.clockSource = new DependencyFreeFactory(20);
        this.idleTimer = new DependencyFreeFactory(22);
        this.schedulerModule2 = new UserModule(contextModule, 13);
        this.mapperProvider = LazyProvider.of(new LoaderFactory(interstitialFactory, 5));
        this.metricsProvider = LazyProvider.of(new LoaderFactory(adapterFactory, 8));
        this.dateProvider = LazyProvider.of(new AdapterProviderFactory(bridgeProvider, 19));
        this.cacheProvider2 = LazyProvider.of(new AdapterProviderFactory(this.networkProvider, 24));
        this.viewabilityProvider = LazyProvider.of(new FactoryA(bidManagerProvider, 16));
        this.telemetryModule = new UserModule(contextModule, 9);
        FactoryA sessionSettings = new FactoryA(settingsProvider, 4);
        UserModule sessionUserModule = new UserModule(contextModule, 12);
        // Two collection entries, FactoryA over settings with 4 and UserModule with 12, wrapped by
        // SetProviderFactory with 11.
        ProviderSetBuilder builder8 = ProviderSet.builder(0, 2);
        builder8.addCollectionProvider(sessionSettings);
        builder8.addCollectionProvider(sessionUserModule);
        this.sessionCloser = LazyProvider.of(new SetProviderFactory(builder8.build(), 11));
        this.appLifecycleModule = new UserModule(contextModule, 0);
        this.stateHolderModule = new StateHolderModule();
        this.appInfoModule = new UserModule(contextModule, 3);
        // deviceModule and httpModule are both built from viewModule, as is the flow renderer
        // module.
        this.deviceModule = new DeviceModule(viewModule);
        this.gamProvider = new FactoryA(this.settingsProvider, 2);
        this.networkModule = new UserModule(contextModule, 6);
        this.uuidSource = new DependencyFreeFactory(18);
        this.uriModule = new UriModule(contextModule);
        this.fileModule = new UserModule(contextModule, 7);
        this.bundleProvider = new FactoryA(trackerProvider, 8);
        this.httpModule = new HttpModule(viewModule);
        UserModule threadUserModule = new UserModule(contextModule, 8);
        // A single collection entry, UserModule with 8, wrapped by SetProviderFactory with 6.
        ProviderSetBuilder builder9 = ProviderSet.builder(0, 1);
        builder9.addCollectionProvider(threadUserModule);
        this.threadProvider = LazyProvider.of(new SetProviderFactory(builder9.build(), 6));
        this.randomSource = new DependencyFreeFactory(21);
        this.countdownTimer = new DependencyFreeFactory(19);
    }
}
