/*
 * Wires the ad-loading object graph for one component. The constructor builds every provider,
 * factory and module from the parent container, the ContextModule, the HostModule and three extra
 * inputs, and the three overrides read the results. Collaborators are created once, in dependency
 * order, and handed to later ones, so most of the graph hangs off a few shared pieces:
 * sharedState, adLoader, measurementProvider and sessionProvider. Providers are grouped into maps
 * keyed by strings or SignalType, and into ProviderSets, which feed registries, routers and
 * finally AdLoaderFactory. getAds pulls its result from that last provider, while getSettings and
 * getSdkInfo read module fields directly.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Every field is public and final, so the graph cannot be re-pointed after construction. A new
 * field has to be assigned exactly once in the constructor, and Java rejects any this.field read
 * that comes before that assignment; that rule is what keeps the constructor statements in
 * dependency order.
 */
public final class AdLoaderComponent extends BaseComponent {
    /**
     * Set by a field initializer, which runs before the constructor body, so it already holds this
     * component when selfInstance wraps it. The trackers and modules given selfInstance receive a
     * component whose later fields, adsProvider included, stay null until the constructor returns.
     */
    public final AdLoaderComponent self = this;
    /**
     * The container passed in. The constructor later reads it again through several local aliases
     * (parentContainer, adapterContainer, rendererContainer and others), all of which refer to
     * this same object.
     */
    public final AdsComponentContainer parent;
    /**
     * Holds the HostModule argument, not the ContextModule; getSdkInfo reads sdkInfo from it.
     */
    public final HostModule context;
    /**
     * Holds the ContextModule argument. getSettings returns its settings field, and the
     * constructor also builds configSetProvider and every ScheduleFactory from it.
     */
    public final ContextModule config;
    /**
     * Built from the HostModule before anything else because almost every later collaborator takes
     * it, either directly or through boundFactory, cacheProvider and retryFactory.
     */
    public final DataModule sharedState;
    /**
     * Adapter over sharedState. Besides feeding loaderProvider and pageLoader, it is the sole
     * member of eventSet and also goes to AdapterModule, ChainFactory and the request
     * CompositeFactory.
     */
    public final AdapterProviderFactory boundFactory;
    public final LazyProvider dataProvider;
    public final LazyProvider cacheProvider;
    public final LazyProvider loaderProvider;
    public final WebViewFactory pageLoader;
    public final DispatcherFactory pageGate;
    public final AdapterProviderFactory retryFactory;
    public final LazyProvider clockProvider;
    public final LazyProvider fetchProvider;
    public final LazyProvider signalsProvider;
    public final LazyProvider rendererProvider;
    public final LazyProvider mapProvider;
    public final LazyProvider gateProvider;
    public final LazyProvider sessionProvider;
    public final SwitchingFactory sessionFactory;
    public final LazyProvider timerProvider;
    public final ThreadingModule threadingFactory;
    public final SchedulerModule schedulerFactory;
    public final PipelineModule pipelineModule;
    public final PipelineFactory pipelineFactory;
    public final LazyProvider pipelineProvider;
    public final BidderRegistry requestBuilder;
    /**
     * Built from the container's context provider and requestBuilder. It is one of the most shared
     * pieces, reaching optionsProvider, requestFactory, both RendererModules, rtbRenderer,
     * loaderModule, keyModule, loadController and adsProvider.
     */
    public final LazyProvider adLoader;
    public final ActionProvider cookieSetter;
    public final ActionProvider consentSetter;
    public final ProviderMap settingsMap;
    public final LazyProvider measurementProvider;
    public final ActionProvider cookieAction;
    public final ActionProvider renderAction;
    public final LazyProvider optOutProvider;
    public final ActionProvider contentVerticalAction;
    public final ActionProvider consentAction;
    public final ActionProvider testModeAction;
    public final ActionProvider privacyAction;
    public final SingleCheckProvider topicsAction;
    public final StateStoreFactory adHelper;
    public final ActionProvider topicsCallAction;
    /**
     * Combines settingsMap with the nine-entry action map built in the constructor, and is handed
     * to AdLoaderFactory as one of the inputs of adsProvider.
     */
    public final CookieSetter messageRouter;
    public final BannerRegistry bannerRegistry;
    public final LazyProvider signalsLoader;
    public final LazyProvider bidder;
    public final LazyProvider feeProvider;
    public final ExecutorWrapper pageFactory;
    public final ProviderSetBuilder contextWrapper;
    public final LazyProvider adsLoader;
    public final LazyProvider responseProvider;
    public final LazyProvider configProvider;
    public final LazyProvider configFactory;
    public final SwitchingFactory logFactory;
    public final ScheduleFactory cacheFactory;
    public final LazyProvider renderProvider;
    public final SwitchingFactory renderFactory;
    public final ConfigLoaderFactory stateFactory;
    public final LazyProvider stateProvider;
    public final LazyProvider optionsProvider;
    public final NativeModule eventBuilder;
    public final ServiceFactory eventAction;
    public final ProviderSet eventSet;
    public final AppOpenModule registry;
    public final ProviderDelegate registryAction;
    public final InAppModule storage;
    public final ServiceFactory storageAction;
    public final SplashModule sessionHandler;
    public final ServiceFactory sessionAction;
    public final RewardModule reportHandler;
    public final ServiceFactory reportAction;
    public final VideoModule logHandler;
    public final ServiceFactory logAction;
    public final DebugModule metricsHandler;
    public final ProviderDelegate metricsAction;
    public final ProviderDelegate timingAction;
    public final PrivacyModule trackHandler;
    public final ProviderDelegate trackAction;
    public final ServiceFactory permissionAction;
    public final SwitchingFactory cacheAction;
    public final MeasurementModule hooksHandler;
    public final ProviderDelegate hooksAction;
    public final SwitchingFactory hooksFactory;
    public final CookieModule cleanupHandler;
    public final ProviderDelegate cleanupAction;
    public final GdprModule tokenHandler;
    public final ServiceFactory tokenAction;
    public final TopicsModule throttleHandler;
    public final ProviderDelegate throttleAction;
    public final ServiceFactory networkAction;
    public final ServiceFactory flushAction;
    public final SwitchingFactory batchAction;
    public final ProviderDelegate uploadAction;
    public final ProviderDelegate versionAction;
    public final ServiceFactory uploadFactory;
    public final ProviderDelegate bundleAction;
    public final SwitchingFactory localeAction;
    public final ServiceFactory localeFactory;
    /**
     * Paired provider over the container's time provider and a TrackerProvider of time, client
     * module and sharedState. sharedWrapper, sharedFactory and six WrapperFactory instances
     * (integers 2 through 7) all read from it.
     */
    public final LazyProvider sharedProvider;
    public final SharedWrapper sharedWrapper;
    public final MultiFactory sharedFactory;
    public final ServiceFactory clockAction;
    public final SwitchingFactory eventSetFactory;
    public final SwitchingFactory hostFactory;
    public final StateModule stateModule;
    public final ExecutorWrapper contextFactory;
    public final TrackerProvider configurationFactory;
    public final LazyProvider inAppProvider;
    public final LazyProvider sessionStateProvider;
    public final RequestFactory requestFactory;
    public final LazyProvider timeoutProvider;
    public final LazyProvider configSetProvider;
    public final HostInfoFactory hostInfoFactory;
    public final LazyProvider handlerProvider;
    public final LazyProvider multiProvider;
    public final TrackerProvider thirdPartyRenderer;
    public final CombinedFactory rtbRenderer;
    public final LazyProvider adContextProvider;
    public final LoaderModule loaderModule;
    public final LazyProvider listenerProvider;
    public final ProviderSetBuilder nullWrapper;
    public final FetchModule fetchModule;
    public final GatewayModule gatewayModule;
    /**
     * The only field getAds reads. It is assigned last among the graph's collaborators because
     * AdLoaderFactory needs thirteen of them already built.
     */
    public final LazyProvider adsProvider;
    /**
     * The fields from here down are built after adsProvider, mostly from the same few sources:
     * sessionProvider, sharedProvider, adsLoader, configProvider, sessionStateProvider,
     * timeoutProvider, the ContextModule, or a bare ConstantFactory.
     */
    public final SwitchingFactory sessionListener;
    public final ConstantFactory listenerDefault;
    public final WrapperFactory sharedListener;
    public final AdapterProviderFactory sessionAdapter;
    public final ScheduleFactory configListener;
    public final AdapterProviderFactory defaultAdapter;
    public final InfoFactory hostInfo;
    public final WrapperFactory sharedObserver;
    public final LazyProvider adsObserver;
    public final SwitchingFactory sessionObserver;
    public final ScheduleFactory configObserver;
    public final ScheduleFactory configHandler;
    public final WrapperFactory sharedCallback;
    public final LazyProvider adsCallback;
    public final SwitchingFactory sessionCallback;
    public final ScheduleFactory configCallback;
    public final ConstantFactory callbackDefault;
    public final ConstantFactory notifierDefault;
    public final ScheduleFactory configNotifier;
    public final LazyProvider sharedMonitor;
    public final LazyProvider sessionStateMonitor;
    public final LazyProvider adsMonitor;
    public final LazyProvider configProviderMonitor;
    public final SwitchingFactory sessionMonitor;
    public final ScheduleFactory configMonitor;
    public final ConstantFactory monitorDefault;
    public final LazyProvider timeoutMonitor;
    public final LazyProvider monitorSet;
    public final ScheduleFactory configWatcher;
    public final EmptyFactory emptyWatcher;
    public final ScheduleFactory configReporter;
    public final LazyProvider reporterSet;
    public final ConstantFactory watcherDefault;
    public final ConstantFactory reporterDefault;

    /**
     * The body is one linear build with no branches, so every field is assigned on every call.
     * resourceLookup is read only by bidder, platformHolder only by contextWrapper, and
     * bannerHolder only by the BannerModule wrapper. The container, contextModule and hostModule
     * feed most of the rest.
     */
    public AdLoaderComponent(
            AdsComponentContainer container,
            ContextModule contextModule,
            HostModule hostModule,
            ResourceLookup resourceLookup,
            PlatformHolder platformHolder,
            BannerHolder bannerHolder
    ) {
        this.parent = container;
        this.context = hostModule;
        this.config = contextModule;
        // Must come first: boundFactory, cacheProvider, loaderProvider and pageLoader all need it,
        // and Java forbids reading this.sharedState before this assignment.
        this.sharedState = new DataModule(hostModule);
        this.boundFactory = new AdapterProviderFactory(this.sharedState, 13);
        LazyProvider executor = container.executorProvider;
        // Wraps the container's executor provider. dataProvider later reaches pageLoader,
        // adapterConfig, adContextProvider, loaderModule, networkAdapter and loadController.
        this.dataProvider = LazyProvider.reentrantProvider(new ExecutorWrapper(executor, 10));
        this.cacheProvider = LazyProvider.reentrantProvider(new SwitchingFactory(this.sharedState, 14));
        AdapterProviderFactory bound = this.boundFactory;
        ApplicationModule application = container.applicationModule;
        LazyProvider client = container.clientProvider;
        ClientModule clientModule = container.clientModule;
        // Needs cacheProvider and boundFactory, so those two must stay ahead of it. The resulting
        // provider is then shared by pageLoader, the tracker behind gateProvider, configProvider,
        // sharedFactory and loaderModule.
        this.loaderProvider = LazyProvider.reentrantProvider(new SessionProvider(application, client, clientModule, this.sharedState, this.cacheProvider, bound, container.sessionSettings, 1));
        ProviderSetBuilder requestInstance = container.requestInstance;
        ConfigurationModule configuration = container.configurationModule;
        // Held as a plain factory rather than through LazyProvider.reentrantProvider, unlike
        // dataProvider and loaderProvider, which it takes as inputs. Its only consumer is
        // AdLoaderFactory.
        this.pageLoader = new WebViewFactory(requestInstance, application, configuration, this.sharedState, bound, this.dataProvider, this.loaderProvider);
        this.pageGate = new DispatcherFactory(application);
        this.retryFactory = new AdapterProviderFactory(this.sharedState, 12);
        this.clockProvider = LazyProvider.reentrantProvider(ProviderUtil.CLOCK_SOURCE);
        // Takes the application module, pageGate, configuration, retryFactory and clockProvider,
        // so those three fields have to be assigned first. fetchProvider then feeds signalBridge,
        // adsLoader and the first-party chain.
        this.fetchProvider = LazyProvider.reentrantProvider(new CompositeFactory(application, this.pageGate, configuration, this.retryFactory, this.clockProvider, 4));
        this.signalsProvider = LazyProvider.reentrantProvider(ContentUriResolver.SIGNALS);
        this.rendererProvider = LazyProvider.reentrantProvider(RendererSources.RENDERER);
        int unusedCapacity = ProviderMap.DEFAULT_CAPACITY;
        // The two entries are keyed by SignalType, and each provider is checked with
        // ProviderUtil.checkNotNull under the label provider before being put. LinkedHashMap keeps
        // insertion order, so SIGNALS precedes RENDERER when the map is iterated. The argument 2
        // equals the number of entries put.
        LinkedHashMap signalMap = CoreConstants.newLinkedHashMap(2);
        SignalType signalsKey = SignalType.SIGNALS;
        LazyProvider signals = this.signalsProvider;
        ProviderUtil.checkNotNull(signals, "provider");
        signalMap.put(signalsKey, signals);
        SignalType rendererKey = SignalType.RENDERER;
        LazyProvider renderer = this.rendererProvider;
        ProviderUtil.checkNotNull(renderer, "provider");
        signalMap.put(rendererKey, renderer);
        ProviderMap signalProviders = new ProviderMap(signalMap);
        // SignalBridge joins fetchProvider with the signal map, and mapProvider wraps it.
        // mapProvider is then added to requestSet with addAll rather than add.
        SignalBridge signalBridge = new SignalBridge(this.fetchProvider, signalProviders);
        this.mapProvider = LazyProvider.reentrantProvider(new AdapterProviderFactory(signalBridge, 21));
        // The two builder arguments match the calls that follow: the first equals the number of
        // add calls and the second the number of addAll calls, here 2 and 0. Every
        // ProviderSet.builder call in this constructor keeps that pairing.
        SetAssembler trackerSetAssembler = ProviderSet.builder(2, 0);
        trackerSetAssembler.add(BaseSources.INSTANCE);
        trackerSetAssembler.add(EmptyValue.INSTANCE);
        ProviderSet trackerSet = trackerSetAssembler.build();
        LazyProvider time = container.timeProvider;
        // tracker is local and reaches the rest of the graph only through gateProvider, which
        // takes it as its single input.
        LazyProvider tracker = LazyProvider.reentrantProvider(new TrackerProvider(this.loaderProvider, trackerSet, time, 18));
        this.gateProvider = LazyProvider.reentrantProvider(new AdapterProviderFactory(tracker, 26));
        this.sessionProvider = LazyProvider.reentrantProvider(new ServiceFactory(container.sessionSource, requestInstance, 6));
        // Eight SwitchingFactory instances wrap sessionProvider and differ only in their final
        // integer. They are sessionFactory 7, logFactory 0, sessionListener 1, sessionMonitor 2,
        // sessionAdapterSwitch 3, sessionWatcher 4, sessionCallback 5 and sessionObserver 6, so
        // each value from 0 to 7 appears once.
        this.sessionFactory = new SwitchingFactory(this.sessionProvider, 7);
        this.timerProvider = LazyProvider.reentrantProvider(TimerSources.DEFAULT);
        // The threading module, scheduler, pipeline module, pipeline factory and pipelineProvider
        // form a chain in which each step takes the one before, so their order cannot change.
        // schedulerFactory and timerProvider are reused later by timeoutModule.
        this.threadingFactory = new ThreadingModule(application);
        this.schedulerFactory = new SchedulerModule(this.threadingFactory, container.schedulerSource);
        ExecutorHolder executorHolder = container.executorHolder;
        this.pipelineModule = new PipelineModule(this.schedulerFactory, executorHolder);
        this.pipelineFactory = new PipelineFactory(this.timerProvider, this.pipelineModule);
        this.pipelineProvider = LazyProvider.reentrantProvider(new SwitchingFactory(this.pipelineFactory, 17));
        // requestSet takes mapProvider and sessionFactory through addAll, and gateProvider and
        // pipelineProvider through add, matching the counts 2 and 2.
        SetAssembler requestSetAssembler = ProviderSet.builder(2, 2);
        requestSetAssembler.addAll(this.mapProvider);
        requestSetAssembler.add(this.gateProvider);
        requestSetAssembler.addAll(this.sessionFactory);
        requestSetAssembler.add(this.pipelineProvider);
        ProviderSet requestSet = requestSetAssembler.build();
        this.requestBuilder = new BidderRegistry(requestSet);
        LazyProvider appContext = container.contextProvider;
        // requestBuilder is built from requestSet, so adLoader depends indirectly on every
        // provider in that set.
        this.adLoader = LazyProvider.reentrantProvider(new ProviderDelegate(appContext, this.requestBuilder, 14));
        this.cookieSetter = new ActionProvider(container.measurementSettings, 15);
        LazyProvider inspector = container.inspectorProvider;
        this.consentSetter = new ActionProvider(inspector, 12);
        // Two string-keyed actions go here. Together with the nine-entry map built by MapBuilder,
        // they form the two inputs of messageRouter.
        LinkedHashMap settingsActions = CoreConstants.newLinkedHashMap(2);
        ActionProvider npaSetter = this.cookieSetter;
        ProviderUtil.checkNotNull(npaSetter, "provider");
        settingsActions.put("setAppMeasurementNPA", npaSetter);
        ActionProvider inspectorSetter = this.consentSetter;
        ProviderUtil.checkNotNull(inspectorSetter, "provider");
        settingsActions.put("setInspectorServerData", inspectorSetter);
        this.settingsMap = new ProviderMap(settingsActions);
        this.measurementProvider = LazyProvider.reentrantProvider(new MeasurementFactory(hostModule, application, 1));
        this.cookieAction = new ActionProvider(this.measurementProvider, 16);
        LazyProvider renderSettings = container.renderSettings;
        this.renderAction = new ActionProvider(renderSettings, 14);
        // optOutProvider is the only one of these settings actions wrapped through
        // LazyProvider.reentrantProvider, and topicsAction comes from SingleCheck.of. As a result,
        // the nine-entry map mixes ActionProvider, LazyProvider and SingleCheckProvider values.
        this.optOutProvider = LazyProvider.reentrantProvider(new ActionProvider(executorHolder, 8));
        this.contentVerticalAction = new ActionProvider(executorHolder, 9);
        this.consentAction = new ActionProvider(application, 13);
        this.testModeAction = new ActionProvider(inspector, 10);
        this.privacyAction = new ActionProvider(inspector, 17);
        this.topicsAction = SingleCheck.of(PrivacyConsentSource.INSTANCE);
        this.adHelper = new StateStoreFactory(application);
        this.topicsCallAction = new ActionProvider(this.adHelper, 11);
        // The capacity 9 equals the number of put calls that follow, and build turns them into the
        // ProviderMap named actions.
        MapBuilder actionsBuilder = new MapBuilder(9);
        actionsBuilder.put("setCookie", this.cookieAction);
        actionsBuilder.put("setRenderInBrowser", this.renderAction);
        actionsBuilder.put("contentUrlOptedOutSetting", this.optOutProvider);
        actionsBuilder.put("contentVerticalOptedOutSetting", this.contentVerticalAction);
        actionsBuilder.put("setAppMeasurementConsentConfig", this.consentAction);
        actionsBuilder.put("setInspectorGesture", this.testModeAction);
        actionsBuilder.put("setTestMode", this.privacyAction);
        actionsBuilder.put("setPrivacyPreservingApiConsent", this.topicsAction);
        actionsBuilder.put("invokeGetTopicsApiWithRecordObservation", this.topicsCallAction);
        ProviderMap actions = actionsBuilder.build();
        this.messageRouter = new CookieSetter(this.settingsMap, actions);
        this.bannerRegistry = new BannerRegistry(container.bannerConfig, container.bannerSizes, container.bannerOptions);
        LazyProvider cache = this.cacheProvider;
        // Uses the same MeasurementFactory class as measurementProvider, but is built over
        // cacheProvider with integer 0 instead of over the application module with integer 1.
        // signalsLoader then feeds bidder, recursiveRenderer, loaderModule and adsProvider.
        this.signalsLoader = LazyProvider.reentrantProvider(new MeasurementFactory(hostModule, cache, 0));
        // bidder needs bannerRegistry and signalsLoader first. resourceLookup enters the graph
        // here and is read nowhere else. bidder in turn reaches multiProvider, recursiveRenderer,
        // renderingModule and loaderModule.
        this.bidder = LazyProvider.reentrantProvider(new CompositeFactory(resourceLookup, time, this.bannerRegistry, this.signalsLoader, container.bidderOptions));
        this.feeProvider = LazyProvider.reentrantProvider(new ProviderDelegate(application, clientModule, 13));
        this.pageFactory = new ExecutorWrapper(this.feeProvider, 7);
        // platformHolder is read only here. The resulting contextWrapper is shared by adsLoader
        // and contextFactory.
        this.contextWrapper = ProviderSetBuilder.ofNullable(platformHolder);
        this.adsLoader = LazyProvider.reentrantProvider(new ServiceFactory(this.fetchProvider, this.contextWrapper, 3));
        this.responseProvider = LazyProvider.reentrantProvider(new AdapterProviderFactory(this.adsLoader, 16));
        this.configProvider = LazyProvider.reentrantProvider(new ServiceFactory(this.loaderProvider, client, 4));
        this.configFactory = LazyProvider.reentrantProvider(new AdapterProviderFactory(this.configProvider, 23));
        this.logFactory = new SwitchingFactory(this.sessionProvider, 0);
        this.cacheFactory = new ScheduleFactory(contextModule, 2);
        DataModule state = this.sharedState;
        this.renderProvider = LazyProvider.reentrantProvider(new TrackerProvider(inspector, state, cache, 19));
        this.renderFactory = new SwitchingFactory(this.renderProvider, 10);
        LazyProvider measurement = this.measurementProvider;
        // stateFactory and stateProvider are built from measurementProvider and are both handed to
        // stateModule and requestFactory. optionsProvider joins adLoader with measurement for
        // requestFactory alone.
        this.stateFactory = new ConfigLoaderFactory(measurement);
        this.stateProvider = LazyProvider.reentrantProvider(new ServiceFactory(measurement, this.stateFactory, 12));
        this.optionsProvider = LazyProvider.reentrantProvider(new ServiceFactory(this.adLoader, measurement, 11));
        LazyProvider nativeSource = container.nativeProvider;
        LazyProvider gdpr = container.gdprProvider;
        // From here to batchAction, each handler module is paired with the container's context
        // provider through ServiceFactory, ProviderDelegate or SwitchingFactory, each pairing with
        // its own integer. All of these pairings are later added to the 37-entry action set, which
        // is their only consumer.
        this.eventBuilder = new NativeModule(nativeSource, state, application, gdpr);
        this.eventAction = new ServiceFactory(this.eventBuilder, appContext, 20);
        // eventSet holds boundFactory alone, with counts 1 and 0, and is shared by registry and
        // eventSetFactory.
        SetAssembler eventSetAssembler = ProviderSet.builder(1, 0);
        eventSetAssembler.add(this.boundFactory);
        this.eventSet = eventSetAssembler.build();
        this.registry = new AppOpenModule(application, this.eventSet);
        this.registryAction = new ProviderDelegate(this.registry, appContext, 3);
        this.storage = new InAppModule(container.inAppSource, container.inAppConfig, container.inAppOptions);
        this.storageAction = new ServiceFactory(this.storage, appContext, 21);
        this.sessionHandler = new SplashModule(this.measurementProvider);
        this.sessionAction = new ServiceFactory(this.sessionHandler, appContext, 28);
        this.reportHandler = new RewardModule(application);
        this.reportAction = new ServiceFactory(this.reportHandler, appContext, 27);
        this.logHandler = new VideoModule(application);
        this.logAction = new ServiceFactory(this.logHandler, appContext, 23);
        this.metricsHandler = new DebugModule(application, configuration, container.debugSettings);
        this.metricsAction = new ProviderDelegate(this.metricsHandler, appContext, 6);
        this.timingAction = new ProviderDelegate(nativeSource, appContext, 8);
        this.trackHandler = new PrivacyModule(application);
        this.trackAction = new ProviderDelegate(this.trackHandler, appContext, 9);
        this.permissionAction = new ServiceFactory(container.permissionSource, appContext, 24);
        this.cacheAction = new SwitchingFactory(appContext, 28);
        this.hooksHandler = new MeasurementModule(application, container.measurementSource);
        this.hooksAction = new ProviderDelegate(this.hooksHandler, appContext, 5);
        this.hooksFactory = new SwitchingFactory(appContext, 27);
        this.cleanupHandler = new CookieModule(renderSettings);
        this.cleanupAction = new ProviderDelegate(this.cleanupHandler, appContext, 2);
        this.tokenHandler = new GdprModule(gdpr);
        this.tokenAction = new ServiceFactory(this.tokenHandler, appContext, 22);
        this.throttleHandler = new TopicsModule(application);
        this.throttleAction = new ProviderDelegate(this.throttleHandler, appContext, 7);
        // bannerHolder is read only here, through ProviderSetBuilder.ofNullable. It reaches the
        // graph only via bannerModule inside networkAction.
        ProviderSetBuilder bannerHolderInstance = ProviderSetBuilder.ofNullable(bannerHolder);
        BannerModule bannerModule = new BannerModule(bannerHolderInstance);
        this.networkAction = new ServiceFactory(bannerModule, appContext, 25);
        AdapterModule adapterModule = new AdapterModule(container.adapterSource, this.sharedState, this.boundFactory);
        this.flushAction = new ServiceFactory(adapterModule, appContext, 26);
        this.batchAction = new SwitchingFactory(appContext, 26);
        // parentContainer is the same object as the container argument, so contextSource is the
        // same context provider the earlier actions used as appContext.
        AdsComponentContainer parentContainer = this.parent;
        LazyProvider inspectorSource = parentContainer.inspectorProvider;
        InspectorModule inspectorModule = new InspectorModule(inspectorSource);
        LazyProvider contextSource = parentContainer.contextProvider;
        this.uploadAction = new ProviderDelegate(inspectorModule, contextSource, 1);
        DataModule stateData = this.sharedState;
        VersionModule versionModule = new VersionModule(stateData);
        this.versionAction = new ProviderDelegate(versionModule, contextSource, 0);
        ConsentModule consentModule = new ConsentModule(stateData, parentContainer.consentSource);
        this.uploadFactory = new ServiceFactory(consentModule, contextSource, 19);
        ApplicationModule applicationSource = parentContainer.applicationModule;
        ConfigurationModule configurationSource = parentContainer.configurationModule;
        BundleModule bundleModule = new BundleModule(applicationSource, stateData, configurationSource);
        this.bundleAction = new ProviderDelegate(bundleModule, contextSource, 4);
        this.localeAction = new SwitchingFactory(contextSource, 25);
        LocaleModule localeModule = new LocaleModule(applicationSource);
        this.localeFactory = new ServiceFactory(localeModule, applicationSource, 29);
        LazyProvider timeSource = parentContainer.timeProvider;
        ClientModule clientSource = parentContainer.clientModule;
        // pairedSource takes time, client module and sharedState, and sharedProvider combines it
        // with that same time provider. sharedWrapper must follow sharedProvider because it wraps
        // it.
        LazyProvider pairedSource = LazyProvider.reentrantProvider(new TrackerProvider(timeSource, clientSource, stateData, 7));
        this.sharedProvider = LazyProvider.reentrantProvider(new PairedFactory(timeSource, pairedSource, 10));
        this.sharedWrapper = new SharedWrapper(this.sharedProvider);
        // sharedFactory takes nine collaborators plus its integer, among them sharedWrapper,
        // sharedProvider, feeProvider and loaderProvider, so all four must already be assigned.
        this.sharedFactory = new MultiFactory(applicationSource, this.sharedWrapper, parentContainer.sharedSettings, this.sharedProvider, this.feeProvider, stateData, this.loaderProvider, parentContainer.sharedConfig, parentContainer.sharedOptions, 3);
        this.clockAction = new ServiceFactory(timeSource, stateData, 15);
        this.eventSetFactory = new SwitchingFactory(this.eventSet, 23);
        HostFactory hostFactorySource = new HostFactory(hostModule);
        this.hostFactory = new SwitchingFactory(hostFactorySource, 29);
        // stateModule needs stateFactory and stateProvider, both built earlier from
        // measurementProvider.
        this.stateModule = new StateModule(this.stateFactory, this.stateProvider, applicationSource, 0);
        this.contextFactory = new ExecutorWrapper(this.contextWrapper, 0);
        this.configurationFactory = new TrackerProvider(stateData, configurationSource, clientSource, 27);
        // The locale, chain, clock, request, GDPR, application and helper factories built here are
        // locals. Each goes into the action set and is not kept as a field, while inAppProvider is
        // kept because rewardedModule reads it too.
        LazyProvider localeProvider = LazyProvider.reentrantProvider(new ServiceFactory(parentContainer.localeSource, applicationSource, 10));
        ServiceFactory localeContextFactory = new ServiceFactory(localeProvider, contextSource, 16);
        this.inAppProvider = LazyProvider.reentrantProvider(new SwitchingFactory(parentContainer.inAppSource, 20));
        AdapterProviderFactory boundSource = this.boundFactory;
        LazyProvider chainMeasurement = this.measurementProvider;
        ChainFactory chainFactory = new ChainFactory(contextSource, boundSource, parentContainer.chainConfig, chainMeasurement, stateData, this.inAppProvider, parentContainer.inAppSource, parentContainer.chainOptions, 4);
        ProviderDelegate clockDelegate = new ProviderDelegate(this.clockProvider, this.cacheProvider, 10);
        CompositeFactory requestComposite = new CompositeFactory(contextSource, boundSource, chainMeasurement, stateData, parentContainer.requestInstance, 9);
        TrackerProvider gdprTracker = new TrackerProvider(applicationSource, parentContainer.gdprProvider, contextSource, 28);
        SwitchingFactory applicationFactory = new SwitchingFactory(applicationSource, 22);
        CompositeFactory helperComposite = new CompositeFactory(parentContainer.executorHolder, applicationSource, contextSource, this.adHelper, stateData, 10);
        // The calls that follow make 37 add calls and 2 addAll calls (batchAction and
        // localeFactory), matching the arguments. The set reaches the rest of the graph only
        // through adapterConfig.
        SetAssembler actionSetAssembler = ProviderSet.builder(37, 2);
        actionSetAssembler.add(this.eventAction);
        actionSetAssembler.add(this.registryAction);
        actionSetAssembler.add(this.storageAction);
        actionSetAssembler.add(this.sessionAction);
        actionSetAssembler.add(this.reportAction);
        actionSetAssembler.add(this.logAction);
        actionSetAssembler.add(this.metricsAction);
        actionSetAssembler.add(this.timingAction);
        actionSetAssembler.add(this.trackAction);
        actionSetAssembler.add(this.permissionAction);
        actionSetAssembler.add(this.cacheAction);
        actionSetAssembler.add(this.hooksAction);
        actionSetAssembler.add(this.hooksFactory);
        actionSetAssembler.add(this.cleanupAction);
        actionSetAssembler.add(this.tokenAction);
        actionSetAssembler.add(this.throttleAction);
        actionSetAssembler.add(this.networkAction);
        actionSetAssembler.add(this.flushAction);
        actionSetAssembler.addAll(this.batchAction);
        actionSetAssembler.add(this.uploadAction);
        actionSetAssembler.add(this.versionAction);
        actionSetAssembler.add(this.uploadFactory);
        actionSetAssembler.add(this.bundleAction);
        actionSetAssembler.add(this.localeAction);
        actionSetAssembler.addAll(this.localeFactory);
        actionSetAssembler.add(this.sharedFactory);
        actionSetAssembler.add(this.clockAction);
        actionSetAssembler.add(this.eventSetFactory);
        actionSetAssembler.add(this.hostFactory);
        actionSetAssembler.add(this.stateModule);
        actionSetAssembler.add(this.contextFactory);
        actionSetAssembler.add(this.configurationFactory);
        actionSetAssembler.add(localeContextFactory);
        actionSetAssembler.add(chainFactory);
        actionSetAssembler.add(clockDelegate);
        actionSetAssembler.add(requestComposite);
        actionSetAssembler.add(gdprTracker);
        actionSetAssembler.add(applicationFactory);
        actionSetAssembler.add(helperComposite);
        ProviderSet actionSet = actionSetAssembler.build();
        AdsComponentContainer adapterContainer = this.parent;
        ApplicationModule adapterApplication = adapterContainer.applicationModule;
        // adapterConfig binds the action set to the application module, dataProvider and
        // bannerOptions, and requestFactory is its only consumer.
        AdapterConfigModule adapterConfig = new AdapterConfigModule(adapterApplication, actionSet, this.dataProvider, adapterContainer.bannerOptions);
        // sessionStateProvider is wrapped, placed in a one-element set via addAll (counts 0 and
        // 1), and turned into sessionStateCollection, which requestFactory takes as its last
        // argument. The field itself is also reused by sessionStateMonitor.
        this.sessionStateProvider = LazyProvider.reentrantProvider(new CombinedFactory(adapterContainer.timeProvider, adapterContainer.sharedConfig, this.sharedState, this.cacheProvider, 5));
        LazyProvider sessionStateWrapper = LazyProvider.reentrantProvider(new WrapperFactory(this.sessionStateProvider, 9));
        SetAssembler sessionStateSetAssembler = ProviderSet.builder(0, 1);
        sessionStateSetAssembler.addAll(sessionStateWrapper);
        ProviderSet sessionStateSet = sessionStateSetAssembler.build();
        LazyProvider sessionStateCollection = LazyProvider.reentrantProvider(new CollectionFactory(sessionStateSet, 13));
        AdsComponentContainer requestContainer = this.parent;
        ConfigurationModule requestConfiguration = requestContainer.configurationModule;
        ExecutorHolder requestExecutor = requestContainer.executorHolder;
        // requestFactory takes eleven inputs and must follow adapterConfig and
        // sessionStateCollection. It is then used by timeoutModule and adsProvider.
        this.requestFactory = new RequestFactory(this.adLoader, requestConfiguration, this.stateFactory, this.pageGate, this.stateProvider, this.optionsProvider, requestExecutor, this.clockProvider, adapterConfig, this.sharedState, sessionStateCollection);
        TimeoutModule timeoutModule = new TimeoutModule(requestContainer.applicationModule, this.requestFactory, this.timerProvider, this.schedulerFactory, requestExecutor);
        this.timeoutProvider = LazyProvider.reentrantProvider(new ServiceFactory(timeoutModule, requestExecutor, 13));
        // timeoutSwitch is local and reaches only configSet. timeoutProvider itself is also
        // wrapped later by timeoutMonitor.
        LazyProvider timeoutSwitch = LazyProvider.reentrantProvider(new SwitchingFactory(this.timeoutProvider, 15));
        // configSet has five add calls and two addAll calls (logFactory and cacheFactory),
        // matching the counts. configSetProvider combines it with the ContextModule for
        // loaderModule.
        SetAssembler configSetAssembler = ProviderSet.builder(5, 2);
        configSetAssembler.add(this.pageFactory);
        configSetAssembler.add(this.responseProvider);
        configSetAssembler.add(this.configFactory);
        configSetAssembler.addAll(this.logFactory);
        configSetAssembler.addAll(this.cacheFactory);
        configSetAssembler.add(this.renderFactory);
        configSetAssembler.add(timeoutSwitch);
        ProviderSet configSet = configSetAssembler.build();
        this.configSetProvider = LazyProvider.reentrantProvider(new ConfigSetFactory(contextModule, configSet, 1));
        this.hostInfoFactory = new HostInfoFactory(hostModule);
        this.handlerProvider = LazyProvider.reentrantProvider(HandlerSources.DEFAULT);
        AdsComponentContainer selectorContainer = this.parent;
        ConfigurationModule selectorConfiguration = selectorContainer.configurationModule;
        // multiProvider takes bidder, sharedWrapper, measurementProvider and hostInfoFactory among
        // its nine inputs, so those must be built first. renderingModule and loaderModule both
        // read it.
        this.multiProvider = LazyProvider.reentrantProvider(new MultiFactory(this.bidder, selectorConfiguration, this.sharedWrapper, selectorContainer.sharedSettings, this.measurementProvider, this.hostInfoFactory, this.handlerProvider, selectorContainer.timeProvider, selectorContainer.localeSource, 4));
        // selfInstance hands this component to thirdPartyTracker, rtbTracker, rtbRendererModule
        // and firstPartyRenderer while the constructor is still running.
        ProviderSetBuilder selfInstance = ProviderSetBuilder.of(this.self);
        LazyProvider rendererMeasurement = this.measurementProvider;
        AdsComponentContainer rendererContainer = this.parent;
        LazyProvider rendererSource = rendererContainer.rendererSource;
        // The third-party and RTB branches are built the same way from measurementProvider,
        // rendererSource, selfInstance, adLoader and rendererRegistry. They differ only in
        // thirdPartySource versus rtbSource and in the tracker integers, 26 versus 25.
        // thirdPartyRenderer then combines both modules with sharedState.
        TrackerProvider thirdPartyTracker = new TrackerProvider(rendererMeasurement, rendererSource, selfInstance, 26);
        LazyProvider rendererLoader = this.adLoader;
        LazyProvider rendererRegistry = rendererContainer.rendererRegistry;
        RendererModule thirdPartyModule = new RendererModule(rendererLoader, rendererRegistry, rendererContainer.thirdPartySource, thirdPartyTracker);
        TrackerProvider rtbTracker = new TrackerProvider(rendererMeasurement, rendererContainer.rendererSource, selfInstance, 25);
        RendererModule rtbModule = new RendererModule(rendererLoader, rendererRegistry, rendererContainer.rtbSource, rtbTracker);
        DataModule rendererState = this.sharedState;
        this.thirdPartyRenderer = new TrackerProvider(thirdPartyModule, rtbModule, rendererState, 16);
        RtbModule rtbRendererModule = new RtbModule(rendererMeasurement, selfInstance);
        RewardedModule rewardedModule = new RewardedModule(this.inAppProvider, rendererContainer.inAppSource);
        // rtbRenderer joins adLoader and rendererRegistry with an RtbModule and a RewardedModule;
        // the RewardedModule reads inAppProvider and the container's in-app source.
        this.rtbRenderer = new CombinedFactory(rendererLoader, rendererRegistry, rtbRendererModule, rewardedModule, 14);
        this.adContextProvider = LazyProvider.reentrantProvider(new TrackerProvider(rendererContainer.applicationModule, rendererContainer.contextProvider, this.dataProvider, 0));
        CollectionFactory firstPartyCollection = new CollectionFactory(rendererContainer.firstPartyRenderers, 0);
        // The first-party chain needs adContextProvider, fetchProvider and a CollectionFactory
        // over the container's firstPartyRenderers. firstPartyRenderer wraps that chain together
        // with selfInstance and sharedState.
        LazyProvider firstPartyChain = LazyProvider.reentrantProvider(new ChainFactory(rendererMeasurement, rendererContainer.localeSource, this.adContextProvider, rendererContainer.configurationModule, this.fetchProvider, firstPartyCollection, rendererContainer.firstPartyConfig, rendererContainer.firstPartyOptions, 2));
        SessionProvider firstPartyRenderer = new SessionProvider(rendererMeasurement, rendererContainer.configurationModule, rendererState, rendererContainer.rendererSource, selfInstance, firstPartyChain, rendererContainer.firstPartyConfig, 4);
        HostDataFactory hostDataFactory = new HostDataFactory(hostModule);
        ContextFactory contextFactorySource = new ContextFactory(contextModule);
        // recursiveRenderer draws on the container's request instance, the host and context data
        // factories, hostInfoFactory, bidder and signalsLoader.
        GroupFactory recursiveRenderer = new GroupFactory(rendererContainer.requestInstance, hostDataFactory, contextFactorySource, this.hostInfoFactory, this.bidder, this.signalsLoader, 6);
        // Holds four renderer entries in insertion order. The two field values pass
        // ProviderUtil.checkNotNull first, while firstPartyRenderer and recursiveRenderer, freshly
        // constructed locals, are put directly. rendererActions wraps this map and is shared by
        // renderingModule and loaderModule.
        LinkedHashMap rendererMap = CoreConstants.newLinkedHashMap(4);
        TrackerProvider thirdParty = this.thirdPartyRenderer;
        ProviderUtil.checkNotNull(thirdParty, "provider");
        rendererMap.put("ThirdPartyRenderer", thirdParty);
        CombinedFactory rtb = this.rtbRenderer;
        ProviderUtil.checkNotNull(rtb, "provider");
        rendererMap.put("RtbRendererRewarded", rtb);
        rendererMap.put("FirstPartyRenderer", firstPartyRenderer);
        rendererMap.put("RecursiveRenderer", recursiveRenderer);
        ProviderMap renderers = new ProviderMap(rendererMap);
        LazyProvider rendererActions = LazyProvider.reentrantProvider(new ActionProvider(renderers, 28));
        AdsComponentContainer loaderContainer = this.parent;
        LazyProvider loaderContext = loaderContainer.contextProvider;
        LazyProvider loaderBidder = this.bidder;
        LazyProvider loaderMulti = this.multiProvider;
        RenderingModule renderingModule = new RenderingModule(loaderContext, rendererActions, loaderBidder, loaderMulti);
        // loaderModule takes twelve collaborators, renderingModule and configSetProvider among
        // them, so it comes after both. adsProvider is its only consumer.
        this.loaderModule = new LoaderModule(loaderContainer.applicationModule, this.adLoader, loaderBidder, this.configSetProvider, loaderMulti, loaderContainer.bidderOptions, rendererActions, loaderContainer.contextProvider, this.signalsLoader, this.dataProvider, renderingModule, this.loaderProvider);
        WrapperFactory sharedListenerWrapper = new WrapperFactory(this.sharedProvider, 7);
        LazyProvider adsListener = LazyProvider.reentrantProvider(new AdapterProviderFactory(this.adsLoader, 18));
        SetAssembler listenerSetAssembler = ProviderSet.builder(2, 0);
        listenerSetAssembler.add(sharedListenerWrapper);
        listenerSetAssembler.add(adsListener);
        // listenerSet holds a sharedProvider wrapper and an adsLoader adapter, with counts 2 and
        // 0. listenerProvider collects them for adsProvider.
        ProviderSet listenerSet = listenerSetAssembler.build();
        this.listenerProvider = LazyProvider.reentrantProvider(new CollectionFactory(listenerSet, 12));
        // Built from a literal null, so the holder AdLoaderFactory receives in this slot does not
        // depend on any constructor argument.
        this.nullWrapper = ProviderSetBuilder.ofNullable(null);
        AdsComponentContainer gatewayContainer = this.parent;
        ApplicationModule webApplication = gatewayContainer.applicationModule;
        WebModule webModule = new WebModule(webApplication);
        // fetchModule is kept as a field because headerFactory reuses it. gatewayComposite is
        // shared by gatewayModule and endpointModule.
        this.fetchModule = new FetchModule(gatewayContainer.fetchSource);
        ApplicationModule gatewayApplication = gatewayContainer.applicationModule;
        CompositeFactory gatewayComposite = new CompositeFactory(gatewayApplication, gatewayContainer.gatewaySource, this.fetchModule, gatewayContainer.gatewayOptions, gatewayContainer.executorProvider, 5);
        this.gatewayModule = new GatewayModule(webModule, gatewayComposite, gatewayContainer.executorProvider, gatewayApplication, gatewayContainer.configurationModule);
        HttpModule httpModule = new HttpModule(this.measurementProvider);
        EndpointModule endpointModule = new EndpointModule(httpModule, gatewayComposite);
        GroupFactory networkAdapter = new GroupFactory(gatewayApplication, this.sharedState, endpointModule, gatewayContainer.contextProvider, this.timerProvider, this.dataProvider, 3);
        // Holds one entry, keyed Network, with capacity 1. adapterRouter pairs this string-keyed
        // map with adapterSet.
        LinkedHashMap adapterMap = CoreConstants.newLinkedHashMap(1);
        adapterMap.put("Network", networkAdapter);
        StringProviderMap adapters = new StringProviderMap(adapterMap);
        WrapperFactory sharedAdapterWrapper = new WrapperFactory(this.sharedProvider, 6);
        LazyProvider adsAdapter = LazyProvider.reentrantProvider(new AdapterProviderFactory(this.adsLoader, 20));
        AdsComponentContainer mediationContainer = this.parent;
        ApplicationModule mediationApplication = mediationContainer.applicationModule;
        LazyProvider mediationGroup = LazyProvider.reentrantProvider(new GroupFactory(mediationApplication, this.sharedState, mediationContainer.configurationModule, mediationContainer.executorHolder, mediationContainer.inAppConfig, mediationContainer.executorProvider, 1));
        LazyProvider mediationWrapper = LazyProvider.reentrantProvider(new WrapperFactory(mediationGroup, 27));
        LazyProvider mediationProvider = LazyProvider.reentrantProvider(new WrapperFactory(mediationContainer.mediationSource, 25));
        LazyProvider configAdapter = LazyProvider.reentrantProvider(new AdapterProviderFactory(this.configProvider, 22));
        SwitchingFactory sessionAdapterSwitch = new SwitchingFactory(this.sessionProvider, 3);
        ScheduleFactory contextSchedule = new ScheduleFactory(contextModule, 11);
        SwitchingFactory renderSwitch = new SwitchingFactory(this.renderProvider, 9);
        ScheduleModule scheduleModule = new ScheduleModule(mediationContainer.applicationModule, mediationContainer.measurementSource);
        LazyProvider scheduleProvider = LazyProvider.reentrantProvider(new SwitchingFactory(scheduleModule, 13));
        // Seven add calls and two addAll calls (sessionAdapterSwitch and contextSchedule) match
        // the counts. adapterSet is then used by both adapterRouter and loadController.
        SetAssembler adapterSetAssembler = ProviderSet.builder(7, 2);
        adapterSetAssembler.add(sharedAdapterWrapper);
        adapterSetAssembler.add(adsAdapter);
        adapterSetAssembler.add(mediationWrapper);
        adapterSetAssembler.add(mediationProvider);
        adapterSetAssembler.add(configAdapter);
        adapterSetAssembler.addAll(sessionAdapterSwitch);
        adapterSetAssembler.addAll(contextSchedule);
        adapterSetAssembler.add(renderSwitch);
        adapterSetAssembler.add(scheduleProvider);
        ProviderSet adapterProviders = adapterSetAssembler.build();
        AdapterSet adapterSet = new AdapterSet(adapterProviders);
        AdapterRouter adapterRouter = new AdapterRouter(adapters, adapterSet);
        AdsComponentContainer loadContainer = this.parent;
        // From here, container parts are read through static accessors on AdsComponentContainer
        // rather than through direct field reads.
        ApplicationModule preloadApplication = AdsComponentContainer.applicationOf(loadContainer);
        LazyProvider preloadContext = AdsComponentContainer.contextOf(loadContainer);
        PreloadModule preloadModule = new PreloadModule(preloadApplication, preloadContext);
        // preloadModule, initModule and keyModule form a chain, each step taking the previous one,
        // and keyModule also takes adLoader.
        InitModule initModule = new InitModule(preloadModule);
        LazyProvider loadAdLoader = this.adLoader;
        KeyModule keyModule = new KeyModule(initModule, loadAdLoader);
        ApplicationModule requestApplication = AdsComponentContainer.applicationOf(loadContainer);
        LazyProvider requestContext = AdsComponentContainer.contextOf(loadContainer);
        RequestModule requestModule = new RequestModule(requestApplication, requestContext);
        ApplicationModule headerApplication = AdsComponentContainer.applicationOf(loadContainer);
        CombinedFactory headerFactory = new CombinedFactory(headerApplication, loadContainer.headerSource, loadContainer.headerOptions, this.fetchModule, 16);
        // headerModule joins requestModule with headerFactory, which reuses fetchModule.
        // loadController needs headerModule along with adapterSet.
        HeaderModule headerModule = new HeaderModule(requestModule, headerFactory);
        DataModule loadState = this.sharedState;
        ConfigurationModule loadConfiguration = AdsComponentContainer.configurationOf(loadContainer);
        LazyProvider loadBannerSizes = AdsComponentContainer.bannerSizesOf(loadContainer);
        ApplicationModule loadApplication = AdsComponentContainer.applicationOf(loadContainer);
        LoadController loadController = new LoadController(adapterSet, headerModule, loadAdLoader, loadState, loadConfiguration, loadBannerSizes, this.dataProvider, loadApplication);
        // Built last among the graph's collaborators because it takes thirteen of them plus its
        // integer. getAds returns whatever this provider yields.
        this.adsProvider = LazyProvider.reentrantProvider(new AdLoaderFactory(this.pageLoader, loadState, loadAdLoader, this.messageRouter, this.loaderModule, this.listenerProvider, this.nullWrapper, this.gatewayModule, this.requestFactory, adapterRouter, this.signalsLoader, keyModule, loadController, 1));
        LazyProvider session = this.sessionProvider;
        this.sessionListener = new SwitchingFactory(session, 1);
        // Six ConstantFactory fields use the integers 17 to 22 once each: listenerDefault 17,
        // monitorDefault 18, reporterDefault 19, callbackDefault 20, watcherDefault 21 and
        // notifierDefault 22.
        this.listenerDefault = new ConstantFactory(17);
        LazyProvider shared = this.sharedProvider;
        // The WrapperFactory instances over sharedProvider are sharedCallback 2, sharedListener 3,
        // sharedObserver 4 and sharedMonitor 5, alongside the earlier adapter wrapper 6 and
        // listener wrapper 7.
        this.sharedListener = new WrapperFactory(shared, 3);
        this.sessionAdapter = new AdapterProviderFactory(session, 29);
        // Twelve ScheduleFactory instances wrap the ContextModule with distinct integers: for
        // example configWatcher 0, configCallback 1, cacheFactory 2, configReporter 3,
        // configObserver 4 and configListener 5.
        this.configListener = new ScheduleFactory(contextModule, 5);
        LazyProvider defaults = LazyProvider.reentrantProvider(DefaultSources.INSTANCE);
        this.defaultAdapter = new AdapterProviderFactory(defaults, 11);
        this.hostInfo = new InfoFactory(hostModule);
        this.sharedObserver = new WrapperFactory(shared, 4);
        LazyProvider ads = this.adsLoader;
        // The AdapterProviderFactory instances over adsLoader use 15 to 20: adsCallback 15,
        // responseProvider 16, adsObserver 17, adsListener 18, adsMonitor 19 and adsAdapter 20.
        this.adsObserver = LazyProvider.reentrantProvider(new AdapterProviderFactory(ads, 17));
        this.sessionObserver = new SwitchingFactory(session, 6);
        this.configObserver = new ScheduleFactory(contextModule, 4);
        this.configHandler = new ScheduleFactory(contextModule, 10);
        this.sharedCallback = new WrapperFactory(shared, 2);
        this.adsCallback = LazyProvider.reentrantProvider(new AdapterProviderFactory(ads, 15));
        this.sessionCallback = new SwitchingFactory(session, 5);
        this.configCallback = new ScheduleFactory(contextModule, 1);
        this.callbackDefault = new ConstantFactory(20);
        this.notifierDefault = new ConstantFactory(22);
        this.configNotifier = new ScheduleFactory(contextModule, 13);
        this.sharedMonitor = LazyProvider.reentrantProvider(new WrapperFactory(shared, 5));
        this.sessionStateMonitor = LazyProvider.reentrantProvider(new WrapperFactory(this.sessionStateProvider, 8));
        this.adsMonitor = LazyProvider.reentrantProvider(new AdapterProviderFactory(ads, 19));
        this.configProviderMonitor = LazyProvider.reentrantProvider(new AdapterProviderFactory(this.configProvider, 24));
        this.sessionMonitor = new SwitchingFactory(session, 2);
        this.configMonitor = new ScheduleFactory(contextModule, 6);
        this.monitorDefault = new ConstantFactory(18);
        this.timeoutMonitor = LazyProvider.reentrantProvider(new SwitchingFactory(this.timeoutProvider, 16));
        SwitchingFactory sessionWatcher = new SwitchingFactory(session, 4);
        ScheduleFactory configWatcherSource = new ScheduleFactory(contextModule, 12);
        // monitorSet is built from two addAll calls, sessionWatcher and configWatcherSource,
        // matching the counts 0 and 2.
        SetAssembler monitorSetAssembler = ProviderSet.builder(0, 2);
        monitorSetAssembler.addAll(sessionWatcher);
        monitorSetAssembler.addAll(configWatcherSource);
        ProviderSet monitorProviders = monitorSetAssembler.build();
        this.monitorSet = LazyProvider.reentrantProvider(new CollectionFactory(monitorProviders, 11));
        this.configWatcher = new ScheduleFactory(contextModule, 0);
        this.emptyWatcher = new EmptyFactory();
        this.configReporter = new ScheduleFactory(contextModule, 3);
        ScheduleFactory reporterSource = new ScheduleFactory(contextModule, 8);
        // reporterSet is built from a single addAll call over reporterSource, matching the counts
        // 0 and 1.
        SetAssembler reporterSetAssembler = ProviderSet.builder(0, 1);
        reporterSetAssembler.addAll(reporterSource);
        ProviderSet reporterProviders = reporterSetAssembler.build();
        this.reporterSet = LazyProvider.reentrantProvider(new CollectionFactory(reporterProviders, 6));
        this.watcherDefault = new ConstantFactory(21);
        this.reporterDefault = new ConstantFactory(19);
    }

    /**
     * Each call asks adsProvider for its value; this method keeps no result of its own.
     */
    @Override
    public final ListenerRegistryHolder getAds() {
        // The cast requires adsProvider to yield an ListenerRegistryHolder. Any other type throws
        // ClassCastException, while null passes the cast unchanged.
        return (ListenerRegistryHolder) adsProvider.get();
    }

    /**
     * Reads the settings field of the ContextModule stored in config and, unlike getSdkInfo,
     * returns it with no null check.
     */
    @Override
    public final SettingsHolder getSettings() {
        return config.settings;
    }

    @Override
    public final ContextInfo getSdkInfo() {
        // sdkInfo comes from the HostModule stored in context, the constructor's hostModule
        // argument.
        var sdkInfo = context.sdkInfo;
        ProviderUtil.checkNotNullResult(sdkInfo);
        return sdkInfo;
    }
}
