/*
 * The six-argument constructor assembles one component's object graph and stores the pieces in
 * public final fields. Its inputs are the shared AdsComponentContainer plus this component's
 * ContextModule, HostModule, RequestInfo and options. Signal modules flow through a
 * SignalCollector into the AuctionEngine, whose RenderConfig backs the render service; that
 * service joins the context sources feeding the PipelineProvider. The pipeline, the renderer set
 * and the LoadCoordinator all converge on the SdkEngine provider that getAdRenderer returns.
 * Single instances such as dataModule, backgroundExecutor, hostProvider and bidderProvider go to
 * many consumers, so those consumers share them.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class AdsComponent extends BaseAdsComponent {
   /**
    * Source of the app-level inputs the constructor reads, such as context, mainHandler,
    * backgroundExecutor, preferences, clockSource and flagStore; the component builds its own
    * objects on top of them.
    */
   public final AdsComponentContainer container;

   public final HostModule hostModule;

   public final ContextModule contextModule;

   /**
    * Built from the HostModule and handed to about two dozen consumers, from the session and
    * WebView wiring through to the SdkEngine, all of which receive this one instance.
    */
   public final DataModule dataModule;

   public final LazyProvider executorProvider;

   public final LazyProvider dataProvider;

   public final LazyProvider sessionProvider;

   public final WebViewFactory webViewFactory;

   public final DispatcherFactory dispatcherFactory;

   public final LazyProvider emptyProvider;

   public final LazyProvider loaderProvider;

   public final LazyProvider contentUriResolverProvider;

   public final LazyProvider initCallbackProvider;

   public final LazyProvider signalBridgeProvider;

   public final LazyProvider trackerProvider;

   public final LazyProvider serviceProvider;

   public final SwitchingFactory bidderServiceFactory;

   public final LazyProvider schedulerDefaultsProvider;

   public final ThreadingModule threadingModule;

   public final SchedulerModule schedulerModule;

   public final PipelineModule pipelineModule;

   public final PipelineFactory pipelineFactory;

   public final LazyProvider scheduledPipelineProvider;

   public final BidderRegistry bidderRegistry;

   public final LazyProvider bidderProvider;

   public final SettingHandlerFactory measurementNpaHandler;

   public final SettingHandlerFactory inspectorServerDataHandler;

   public final ProviderMap globalSettingHandlers;

   public final LazyProvider hostProvider;

   public final SettingHandlerFactory cookieHandler;

   public final SettingHandlerFactory renderInBrowserHandler;

   public final LazyProvider contentUrlOptedOutHandler;

   public final SettingHandlerFactory contentVerticalOptedOutHandler;

   public final SettingHandlerFactory measurementConsentConfigHandler;

   public final SettingHandlerFactory inspectorGestureHandler;

   public final SettingHandlerFactory testModeHandler;

   public final ValueProvider privacyPreservingApiConsentHandler;

   public final StateStoreFactory stateStoreFactory;

   public final SettingHandlerFactory topicsApiHandler;

   public final CookieSetter cookieSetter;

   public final RequestParamsFactory requestParamsFactory;

   public final LazyProvider hostDataProvider;

   public final LazyProvider requestProvider;

   public final LazyProvider deviceSessionProvider;

   public final ExecutorWrapper deviceSessionExecutor;

   public final LifecycleHolder loadOptionsHolder;

   public final LazyProvider loadOptionsServiceProvider;

   public final LazyProvider loadOptionsAdapterProvider;

   public final LazyProvider versionServiceProvider;

   public final LazyProvider versionAdapterProvider;

   public final SwitchingFactory pipelineServiceFactory;

   public final UserModule pipelineUserModule;

   public final LazyProvider inspectorTrackerProvider;

   public final SwitchingFactory inspectorTrackerFactory;

   public final ConfigLoaderFactory configLoaderFactory;

   public final LazyProvider configServiceProvider;

   public final LazyProvider bidderServiceProvider;

   public final NativeModule nativeModule;

   public final ServiceFactory nativeServiceFactory;

   public final ProviderSet trackerSet;

   public final AppOpenModule appOpenModule;

   public final ProviderDelegate appOpenDelegate;

   public final InAppModule inAppModule;

   public final ServiceFactory inAppServiceFactory;

   public final SplashModule splashModule;

   public final ServiceFactory splashServiceFactory;

   public final RewardModule rewardModule;

   public final ServiceFactory rewardServiceFactory;

   public final VideoModule videoModule;

   public final ServiceFactory videoServiceFactory;

   public final DebugModule debugModule;

   public final ProviderDelegate debugDelegate;

   public final ProviderDelegate nativeSourceDelegate;

   public final PrivacyModule privacyModule;

   public final ProviderDelegate privacyDelegate;

   public final ServiceFactory extraSignalServiceFactory;

   public final SwitchingFactory executorSignalFactory;

   public final MeasurementModule measurementModule;

   public final ProviderDelegate measurementDelegate;

   public final SwitchingFactory executorTimingFactory;

   public final CookieModule cookieModule;

   public final ProviderDelegate cookieDelegate;

   public final GdprModule gdprModule;

   public final ServiceFactory gdprServiceFactory;

   public final TopicsModule topicsModule;

   public final ProviderDelegate topicsDelegate;

   public final ServiceFactory jsBridgeServiceFactory;

   public final ServiceFactory loaderServiceFactory;

   public final SwitchingFactory executorSignalsFactory;

   public final InspectorModule inspectorModule;

   public final ProviderDelegate inspectorDelegate;

   public final ProviderDelegate gestureDelegate;

   public final ServiceFactory testModeServiceFactory;

   public final ProviderDelegate deviceDelegate;

   public final SwitchingFactory executorStateFactory;

   public final ServiceFactory topicsApiServiceFactory;

   public final LazyProvider cachedDeviceProvider;

   public final InterstitialFactory interstitialFactory;

   public final AdLoaderFactory adLoaderFactory;

   public final ServiceFactory preferencesServiceFactory;

   public final SwitchingFactory trackerSetFactory;

   public final SwitchingFactory hostStateFactory;

   public final LoadContextModule loadContextModule;

   public final ExecutorWrapper loadOptionsExecutor;

   public final TrackerProvider deviceTrackerProvider;

   public final ServiceFactory clockServiceFactory;

   public final LazyProvider networkProvider;

   public final LazyProvider adapterProvider;

   public final AuctionEngine auctionEngine;

   public final LazyProvider renderServiceProvider;

   public final LazyProvider contextAdapterProvider;

   public final LazyProvider adLoaderProvider;

   public final AdapterFactory rtbRendererFactory;

   public final LazyProvider contextTrackerProvider;

   public final PipelineProvider adPipeline;

   public final LazyProvider loaderSetProvider;

   public final LifecycleHolder nullableHolder;

   public final AdsSdkFactory adsSdkFactory;

   public final NetworkBridge networkBridge;

   public final LazyProvider sdkEngineProvider;

   public final SwitchingFactory clickServiceFactory;

   public final StaticProvider clickStaticProvider;

   public final LoaderFactory clickLoaderFactory;

   public final AdapterProviderFactory clickAdapterFactory;

   public final UserModule clickUserModule;

   public final AppStateModule appStateModule;

   public final LoaderFactory impressionLoaderFactory;

   public final LazyProvider impressionProvider;

   public final SwitchingFactory impressionServiceFactory;

   public final UserModule impressionUserModule;

   public final UserModule adLoadUserModule;

   public final LoaderFactory adEventLoaderFactory;

   public final LazyProvider adEventProvider;

   public final SwitchingFactory adEventServiceFactory;

   public final UserModule adEventUserModule;

   public final StaticProvider adClosedStaticProvider;

   public final StaticProvider adOpenedStaticProvider;

   public final UserModule adOpenedUserModule;

   public final LazyProvider adMetadataLoaderProvider;

   public final LazyProvider adapterLoaderProvider;

   public final LazyProvider adMetadataProvider;

   public final LazyProvider adMetadataSessionProvider;

   public final SwitchingFactory adMetadataServiceFactory;

   public final UserModule adMetadataUserModule;

   public final StaticProvider adMetadataStaticProvider;

   public final LazyProvider renderProvider;

   public final LazyProvider appEventProvider;

   public final UserModule rewardUserModule;

   public final ConstantFactory constantFactory;

   public final UserModule videoUserModule;

   public final LazyProvider videoEventProvider;

   public final StaticProvider visibilityStaticProvider;

   public final StaticProvider failureStaticProvider;

   /**
    * Java runs field initialisers right after the superclass constructor and before the
    * constructor body, so this reference is already set when the body wraps it with
    * LifecycleHolder.of.
    */
   public final AdsComponent self = this;

   /**
    * The raw LazyProvider result is cast here; the provider is the one wrapping the SdkEngine
    * built last in the constructor, and a value of any other type would make the cast throw
    * ClassCastException.
    */
   @Override
   public final AdRenderer getAdRenderer() {
      return (AdRenderer) this.sdkEngineProvider.get();
   }

   /**
    * Returns the ContextModule's field directly with no check, unlike getRequestConfig, which
    * passes the HostModule's value through ProviderUtil.checkProvided first.
    */
   @Override
   public final SignalsProvider getSignalsProvider() {
      return this.contextModule.signalsProvider;
   }

   @Override
   public final RequestConfig getRequestConfig() {
      RequestConfig requestConfig = this.hostModule.requestConfig;
      ProviderUtil.checkProvided(requestConfig);
      return requestConfig;
   }

   // AppComponent.createComponent's argument list; the SDK's factory for that shape is not part of this app.
   public AdsComponent(AdsComponentContainer container, AppComponent parent, ComponentScope scope, SafDocument document) {
      throw new UnsupportedOperationException("stand-in: Google Mobile Ads SDK internal");
   }

   /**
    * Fields are blank finals, so Java rejects any step that reads this.x before x is assigned; the
    * steps below run in dependency order, and moving one above the step that assigns its input
    * will not compile. requestInfo reaches only the request provider, extraOptions only the
    * JsBridgeModule, and loadOptions only loadOptionsHolder.
    */
   public AdsComponent(AdsComponentContainer container, ContextModule context, HostModule host, RequestInfo requestInfo, LoadOptions loadOptions, ExtraOptions extraOptions) {
      this.container = container;
      this.hostModule = host;
      this.contextModule = context;
      // Created here from host rather than taken from the container, so its contents follow this
      // component's HostModule; dataProvider, built next from it, must come after.
      this.dataModule = new DataModule(host);
      LazyProvider mainHandler = container.mainHandler;
      // Wraps container.mainHandler; this one provider object is later passed to the
      // WebViewFactory, SignalCollector, contextTrackerProvider, PipelineProvider, a
      // NetworkAdapterFactory and the LoadCoordinator.
      this.executorProvider = LazyProvider.of(new ExecutorWrapper(mainHandler, 10));
      DataModule dataModule = this.dataModule;
      this.dataProvider = LazyProvider.of(new SwitchingFactory(dataModule, 14));
      // One shared EmptyValue.VALUE fills a slot in the session provider, the WebViewFactory,
      // trackerSet, LoaderModule, BidRequestFactory and the config CompositeFactory.
      StaticProvider emptyValue = EmptyValue.VALUE;
      ContextProvider appContext = container.context;
      LazyProvider versionInfo = container.versionInfo;
      DeviceInfoProvider deviceInfo = container.deviceInfo;
      // Needs dataProvider, so it cannot move above the previous step; the same SessionProvider
      // class is built again near the end, with a different argument list, for the first-party
      // renderer.
      this.sessionProvider = LazyProvider.of(new SessionProvider(appContext, versionInfo, deviceInfo, dataModule, this.dataProvider, emptyValue, container.clock, 1));
      LifecycleHolder appConfig = container.appConfig;
      TimeProvider timeProvider = container.timeProvider;
      this.webViewFactory = new WebViewFactory(appConfig, appContext, timeProvider, dataModule, emptyValue, this.executorProvider, this.sessionProvider);
      this.dispatcherFactory = new DispatcherFactory(appContext);
      // Must exist before loaderProvider, which takes it as its last provider; the AuctionEngine
      // and the emptyDataDelegate signal source later reuse this same instance.
      this.emptyProvider = LazyProvider.of(ProviderUtil.EMPTY_PROVIDER);
      this.loaderProvider = LazyProvider.of(new CompositeFactory(appContext, this.dispatcherFactory, timeProvider, DefaultProviders.LOADER, this.emptyProvider, 4));
      this.contentUriResolverProvider = LazyProvider.of(ContentUriResolver.INSTANCE);
      this.initCallbackProvider = LazyProvider.of(InitCallback.INSTANCE);
      int defaultSize = ProviderMap.DEFAULT_SIZE;
      // A LinkedHashMap sized for its two entries keeps them in insertion order, SIGNALS before
      // RENDERER; each provider is read back from its field and passed to checkNotNull with the
      // label "provider" before the put.
      LinkedHashMap signalMap = CoreConstants.newMapWithExpectedSize(2);
      SignalType signals = SignalType.SIGNALS;
      LazyProvider contentUriResolverProvider = this.contentUriResolverProvider;
      ProviderUtil.checkNotNull(contentUriResolverProvider, "provider");
      signalMap.put(signals, contentUriResolverProvider);
      SignalType renderer = SignalType.RENDERER;
      LazyProvider initCallbackProvider = this.initCallbackProvider;
      ProviderUtil.checkNotNull(initCallbackProvider, "provider");
      signalMap.put(renderer, initCallbackProvider);
      ProviderMap signalProviders = new ProviderMap(signalMap);
      // The bridge pairs loaderProvider with the two-entry map; AdapterProviderFactory then wraps
      // it and LazyProvider.of wraps that, a layering repeated for several providers below.
      SignalBridge signalBridge = new SignalBridge(this.loaderProvider, signalProviders);
      this.signalBridgeProvider = LazyProvider.of(new AdapterProviderFactory(signalBridge, 21));
      // builder(2, 0) matches two addProvider calls and no addCollectionProvider calls; every
      // ProviderSet.builder call in this constructor pairs its two arguments with those counts in
      // the same way, for example builder(37, 2) for the signal sources.
      ProviderSetBuilder defaultTrackersBuilder = ProviderSet.builder(2, 0);
      defaultTrackersBuilder.addProvider(DefaultProviders.TRACKER);
      defaultTrackersBuilder.addProvider(EmptyValue.SET_VALUE);
      ProviderSet defaultTrackers = defaultTrackersBuilder.build();
      LazyProvider preferences = container.preferences;
      // This tracker, built on sessionProvider, defaultTrackers and preferences, reaches the graph
      // only through trackerProvider on the next step.
      LazyProvider sessionTrackerProvider = LazyProvider.of(new TrackerProvider(this.sessionProvider, defaultTrackers, preferences, 18));
      this.trackerProvider = LazyProvider.of(new AdapterProviderFactory(sessionTrackerProvider, 26));
      this.serviceProvider = LazyProvider.of(new ServiceFactory(container.serviceLoader, appConfig, 6));
      // Shares serviceProvider with the pipeline, renderer, click, impression, ad-event,
      // ad-metadata and app-event SwitchingFactory instances; among these, only the trailing
      // integer differs.
      this.bidderServiceFactory = new SwitchingFactory(this.serviceProvider, 7);
      this.schedulerDefaultsProvider = LazyProvider.of(SchedulerDefaults.INSTANCE);
      // The next steps form a strict chain: ThreadingModule feeds SchedulerModule together with
      // container.looper, that feeds PipelineModule together with uiExecutor, and PipelineFactory
      // combines it with schedulerDefaultsProvider, so their order is fixed.
      this.threadingModule = new ThreadingModule(appContext);
      this.schedulerModule = new SchedulerModule(this.threadingModule, container.looper);
      UiExecutor uiExecutor = container.uiExecutor;
      this.pipelineModule = new PipelineModule(this.schedulerModule, uiExecutor);
      this.pipelineFactory = new PipelineFactory(this.schedulerDefaultsProvider, this.pipelineModule);
      this.scheduledPipelineProvider = LazyProvider.of(new SwitchingFactory(this.pipelineFactory, 17));
      // The registry mixes single providers (trackerProvider, scheduledPipelineProvider) with
      // collection providers (signalBridgeProvider, bidderServiceFactory), hence builder(2, 2).
      ProviderSetBuilder bidderSourcesBuilder = ProviderSet.builder(2, 2);
      bidderSourcesBuilder.addCollectionProvider(this.signalBridgeProvider);
      bidderSourcesBuilder.addProvider(this.trackerProvider);
      bidderSourcesBuilder.addCollectionProvider(this.bidderServiceFactory);
      bidderSourcesBuilder.addProvider(this.scheduledPipelineProvider);
      ProviderSet bidderSources = bidderSourcesBuilder.build();
      this.bidderRegistry = new BidderRegistry(bidderSources);
      LazyProvider backgroundExecutor = container.backgroundExecutor;
      // This one bidderProvider instance later reaches the AuctionEngine, the RTB and third-party
      // renderers, PipelineProvider, PreloadScheduler, LoadCoordinator and SdkEngine.
      this.bidderProvider = LazyProvider.of(new ProviderDelegate(backgroundExecutor, this.bidderRegistry, 14));
      this.measurementNpaHandler = new SettingHandlerFactory(container.measurementSettings, 15);
      LazyProvider adInspector = container.adInspector;
      this.inspectorServerDataHandler = new SettingHandlerFactory(adInspector, 12);
      // Handlers are registered under string names; the LinkedHashMap keeps the two names in
      // insertion order, and putting a name twice would replace the earlier handler.
      LinkedHashMap globalHandlerMap = CoreConstants.newMapWithExpectedSize(2);
      SettingHandlerFactory handler = this.measurementNpaHandler;
      ProviderUtil.checkNotNull(handler, "provider");
      globalHandlerMap.put("setAppMeasurementNPA", handler);
      handler = this.inspectorServerDataHandler;
      ProviderUtil.checkNotNull(handler, "provider");
      globalHandlerMap.put("setInspectorServerData", handler);
      this.globalSettingHandlers = new ProviderMap(globalHandlerMap);
      // Built from host and appContext; a second HostProviderFactory further down pairs host with
      // dataProvider instead and ends in 0 rather than 1.
      this.hostProvider = LazyProvider.of(new HostProviderFactory(host, appContext, 1));
      this.cookieHandler = new SettingHandlerFactory(this.hostProvider, 16);
      LazyProvider browserSettings = container.browserSettings;
      this.renderInBrowserHandler = new SettingHandlerFactory(browserSettings, 14);
      // Of the nine registered handlers only this one is wrapped in LazyProvider.of, which is why
      // its field is typed LazyProvider; its sibling on the next line uses the same uiExecutor
      // with 9 instead of 8.
      this.contentUrlOptedOutHandler = LazyProvider.of(new SettingHandlerFactory(uiExecutor, 8));
      this.contentVerticalOptedOutHandler = new SettingHandlerFactory(uiExecutor, 9);
      this.measurementConsentConfigHandler = new SettingHandlerFactory(appContext, 13);
      this.inspectorGestureHandler = new SettingHandlerFactory(adInspector, 10);
      this.testModeHandler = new SettingHandlerFactory(adInspector, 17);
      // Registered alongside the SettingHandlerFactory handlers but built by ValueProviders.of
      // around FavoriteStore.DEFAULT, so the handler map takes values of three different types.
      this.privacyPreservingApiConsentHandler = ValueProviders.of(FavoriteStore.DEFAULT);
      // The StateStoreFactory is shared: the topics handler here and the stateFactory signal
      // source later both receive it.
      this.stateStoreFactory = new StateStoreFactory(appContext);
      this.topicsApiHandler = new SettingHandlerFactory(this.stateStoreFactory, 11);
      // The capacity 9 equals the nine puts that follow; each key is the string name its handler
      // is registered under, so the names must stay distinct.
      ProviderMapBuilder handlerMapBuilder = new ProviderMapBuilder(9);
      handlerMapBuilder.put("setCookie", this.cookieHandler);
      handlerMapBuilder.put("setRenderInBrowser", this.renderInBrowserHandler);
      handlerMapBuilder.put("contentUrlOptedOutSetting", this.contentUrlOptedOutHandler);
      handlerMapBuilder.put("contentVerticalOptedOutSetting", this.contentVerticalOptedOutHandler);
      handlerMapBuilder.put("setAppMeasurementConsentConfig", this.measurementConsentConfigHandler);
      handlerMapBuilder.put("setInspectorGesture", this.inspectorGestureHandler);
      handlerMapBuilder.put("setTestMode", this.testModeHandler);
      handlerMapBuilder.put("setPrivacyPreservingApiConsent", this.privacyPreservingApiConsentHandler);
      handlerMapBuilder.put("invokeGetTopicsApiWithRecordObservation", this.topicsApiHandler);
      ProviderMap settingHandlers = handlerMapBuilder.build();
      // CookieSetter receives the two-name global map and the nine-name map separately, eleven
      // registered names in all; it is later one of the SdkEngine's inputs.
      this.cookieSetter = new CookieSetter(this.globalSettingHandlers, settingHandlers);
      this.requestParamsFactory = new RequestParamsFactory(container.cookieStore, container.requestIdSource, container.flagStore);
      LazyProvider dataProvider = this.dataProvider;
      this.hostDataProvider = LazyProvider.of(new HostProviderFactory(host, dataProvider, 0));
      // Needs requestParamsFactory and hostDataProvider from the two preceding steps; the
      // resulting provider is shared by the second AdLoaderFactory, the recursive renderer,
      // RendererSelector and PipelineProvider.
      this.requestProvider = LazyProvider.of(new CompositeFactory(requestInfo, preferences, this.requestParamsFactory, this.hostDataProvider, container.requestTracker));
      this.deviceSessionProvider = LazyProvider.of(new ProviderDelegate(appContext, deviceInfo, 13));
      this.deviceSessionExecutor = new ExecutorWrapper(this.deviceSessionProvider, 7);
      // loadOptions is wrapped with ofNullable, the same variant later applied to extraOptions and
      // to a literal null, while the component itself is wrapped with of.
      this.loadOptionsHolder = LifecycleHolder.ofNullable(loadOptions);
      // Combines loaderProvider with the options holder; six AdapterProviderFactory instances
      // later wrap this same provider, told apart only by their integers 15 to 20.
      this.loadOptionsServiceProvider = LazyProvider.of(new ServiceFactory(this.loaderProvider, this.loadOptionsHolder, 3));
      this.loadOptionsAdapterProvider = LazyProvider.of(new AdapterProviderFactory(this.loadOptionsServiceProvider, 16));
      // Built on sessionProvider and container.versionInfo, then wrapped three times by
      // AdapterProviderFactory, with 23 here and with 22 and 24 further down.
      this.versionServiceProvider = LazyProvider.of(new ServiceFactory(this.sessionProvider, versionInfo, 4));
      this.versionAdapterProvider = LazyProvider.of(new AdapterProviderFactory(this.versionServiceProvider, 23));
      this.pipelineServiceFactory = new SwitchingFactory(this.serviceProvider, 0);
      // UserModule(context, n) recurs a dozen times with distinct integers, and each instance
      // wraps the same ContextModule.
      this.pipelineUserModule = new UserModule(context, 2);
      // Shared by two SwitchingFactory wrappers: 10 for the context sources and 9 for the renderer
      // sources.
      this.inspectorTrackerProvider = LazyProvider.of(new TrackerProvider(adInspector, dataModule, dataProvider, 19));
      this.inspectorTrackerFactory = new SwitchingFactory(this.inspectorTrackerProvider, 10);
      // From here on this local feeds the config, bidder-service, splash, bid-request, ad-loader,
      // lifecycle, renderer and host-binder wiring.
      LazyProvider hostProvider = this.hostProvider;
      this.configLoaderFactory = new ConfigLoaderFactory(hostProvider);
      // The config service needs both hostProvider and the ConfigLoaderFactory built from it, so
      // the factory comes first; both go again to the AuctionEngine, and the factory also to
      // LoadContextModule.
      this.configServiceProvider = LazyProvider.of(new ServiceFactory(hostProvider, this.configLoaderFactory, 12));
      this.bidderServiceProvider = LazyProvider.of(new ServiceFactory(this.bidderProvider, hostProvider, 11));
      // Through the TopicsApiModule step, each signal module is paired with
      // container.backgroundExecutor through a ServiceFactory or ProviderDelegate, and each pair
      // later joins the signal set.
      LazyProvider nativeSource = container.nativeSource;
      LazyProvider gdprSource = container.gdprSource;
      this.nativeModule = new NativeModule(nativeSource, dataModule, appContext, gdprSource);
      this.nativeServiceFactory = new ServiceFactory(this.nativeModule, backgroundExecutor, 20);
      // A one-element set holding emptyValue, shared by AppOpenModule and, later, by
      // trackerSetFactory.
      ProviderSetBuilder trackerSetBuilder = ProviderSet.builder(1, 0);
      trackerSetBuilder.addProvider(emptyValue);
      this.trackerSet = trackerSetBuilder.build();
      this.appOpenModule = new AppOpenModule(appContext, this.trackerSet);
      this.appOpenDelegate = new ProviderDelegate(this.appOpenModule, backgroundExecutor, 3);
      this.inAppModule = new InAppModule(container.networkInfo, container.inAppSource, container.inAppConfig);
      this.inAppServiceFactory = new ServiceFactory(this.inAppModule, backgroundExecutor, 21);
      this.splashModule = new SplashModule(hostProvider);
      this.splashServiceFactory = new ServiceFactory(this.splashModule, backgroundExecutor, 28);
      this.rewardModule = new RewardModule(appContext);
      this.rewardServiceFactory = new ServiceFactory(this.rewardModule, backgroundExecutor, 27);
      this.videoModule = new VideoModule(appContext);
      this.videoServiceFactory = new ServiceFactory(this.videoModule, backgroundExecutor, 23);
      this.debugModule = new DebugModule(appContext, timeProvider, container.debugSource);
      this.debugDelegate = new ProviderDelegate(this.debugModule, backgroundExecutor, 6);
      this.nativeSourceDelegate = new ProviderDelegate(nativeSource, backgroundExecutor, 8);
      this.privacyModule = new PrivacyModule(appContext);
      this.privacyDelegate = new ProviderDelegate(this.privacyModule, backgroundExecutor, 9);
      this.extraSignalServiceFactory = new ServiceFactory(container.signalSource, backgroundExecutor, 24);
      // SwitchingFactory built directly on backgroundExecutor, with no module, appears four times
      // with integers 25 to 28; the one with 26 is added to the signal set as a collection
      // provider.
      this.executorSignalFactory = new SwitchingFactory(backgroundExecutor, 28);
      this.measurementModule = new MeasurementModule(appContext, container.measurementSource);
      this.measurementDelegate = new ProviderDelegate(this.measurementModule, backgroundExecutor, 5);
      this.executorTimingFactory = new SwitchingFactory(backgroundExecutor, 27);
      this.cookieModule = new CookieModule(browserSettings);
      this.cookieDelegate = new ProviderDelegate(this.cookieModule, backgroundExecutor, 2);
      this.gdprModule = new GdprModule(gdprSource);
      this.gdprServiceFactory = new ServiceFactory(this.gdprModule, backgroundExecutor, 22);
      this.topicsModule = new TopicsModule(appContext);
      this.topicsDelegate = new ProviderDelegate(this.topicsModule, backgroundExecutor, 7);
      // extraOptions enters the graph only through this holder and the JsBridgeModule built on it.
      LifecycleHolder extraOptionsHolder = LifecycleHolder.ofNullable(extraOptions);
      JsBridgeModule jsBridgeModule = new JsBridgeModule(extraOptionsHolder);
      this.jsBridgeServiceFactory = new ServiceFactory(jsBridgeModule, backgroundExecutor, 25);
      LoaderModule loaderModule = new LoaderModule(container.loaderSource, dataModule, emptyValue);
      this.loaderServiceFactory = new ServiceFactory(loaderModule, backgroundExecutor, 26);
      this.executorSignalsFactory = new SwitchingFactory(backgroundExecutor, 26);
      this.inspectorModule = new InspectorModule(adInspector);
      this.inspectorDelegate = new ProviderDelegate(this.inspectorModule, backgroundExecutor, 1);
      GestureModule gestureModule = new GestureModule(dataModule);
      this.gestureDelegate = new ProviderDelegate(gestureModule, backgroundExecutor, 0);
      TestModeModule testModeModule = new TestModeModule(dataModule, container.testModeSource);
      this.testModeServiceFactory = new ServiceFactory(testModeModule, backgroundExecutor, 19);
      DeviceModule deviceModule = new DeviceModule(appContext, dataModule, timeProvider);
      this.deviceDelegate = new ProviderDelegate(deviceModule, backgroundExecutor, 4);
      this.executorStateFactory = new SwitchingFactory(backgroundExecutor, 25);
      TopicsApiModule topicsApiModule = new TopicsApiModule(appContext);
      // Unlike its neighbours, this pair uses appContext instead of backgroundExecutor; it is one
      // of the two collection providers in the signal set.
      this.topicsApiServiceFactory = new ServiceFactory(topicsApiModule, appContext, 29);
      // preferences appears twice in this pair: directly in the CachedProviderFactory and inside
      // the TrackerProvider it wraps.
      LazyProvider preferencesTrackerProvider = LazyProvider.of(new TrackerProvider(preferences, deviceInfo, dataModule, 7));
      // cachedDeviceProvider feeds the InterstitialFactory, the first AdLoaderFactory and six
      // LoaderFactory instances numbered 2 to 7.
      this.cachedDeviceProvider = LazyProvider.of(new CachedProviderFactory(preferences, preferencesTrackerProvider, 10));
      this.interstitialFactory = new InterstitialFactory(this.cachedDeviceProvider);
      // This ten-argument overload ends in 3 and serves only as a signal source; the
      // AdLoaderFactory built later from requestProvider ends in 4 and goes to RendererSelector
      // and PipelineProvider.
      this.adLoaderFactory = new AdLoaderFactory(appContext, this.interstitialFactory, container.adLoaderSource, this.cachedDeviceProvider, this.deviceSessionProvider, dataModule, this.sessionProvider, container.adapterSource, container.adapterConfig, 3);
      this.preferencesServiceFactory = new ServiceFactory(preferences, dataModule, 15);
      this.trackerSetFactory = new SwitchingFactory(this.trackerSet, 23);
      HostStateModule hostStateModule = new HostStateModule(host);
      this.hostStateFactory = new SwitchingFactory(hostStateModule, 29);
      this.loadContextModule = new LoadContextModule(this.configLoaderFactory, this.configServiceProvider, appContext, 0);
      // loadOptionsHolder is reused directly as a signal source here, alongside its use inside
      // loadOptionsServiceProvider.
      this.loadOptionsExecutor = new ExecutorWrapper(this.loadOptionsHolder, 0);
      this.deviceTrackerProvider = new TrackerProvider(dataModule, timeProvider, deviceInfo, 27);
      LazyProvider clockProvider = LazyProvider.of(new ServiceFactory(container.clockSource, appContext, 10));
      this.clockServiceFactory = new ServiceFactory(clockProvider, backgroundExecutor, 16);
      this.networkProvider = LazyProvider.of(new SwitchingFactory(container.networkInfo, 20));
      // This local and the next five exist only to be added to the signal set; nothing else in the
      // constructor reads them.
      BidRequestFactory bidRequestFactory = new BidRequestFactory(backgroundExecutor, emptyValue, container.bidSource, hostProvider, dataModule, this.networkProvider, container.networkInfo, container.bidConfig, 4);
      ProviderDelegate emptyDataDelegate = new ProviderDelegate(this.emptyProvider, this.dataProvider, 10);
      CompositeFactory configFactory = new CompositeFactory(backgroundExecutor, emptyValue, hostProvider, dataModule, appConfig, 9);
      TrackerProvider gdprTrackerProvider = new TrackerProvider(appContext, gdprSource, backgroundExecutor, 28);
      SwitchingFactory contextFactory = new SwitchingFactory(appContext, 22);
      CompositeFactory stateFactory = new CompositeFactory(uiExecutor, appContext, backgroundExecutor, this.stateStoreFactory, dataModule, 10);
      // 37 single providers and 2 collection providers; the collection ones are
      // executorSignalsFactory and topicsApiServiceFactory. A new source needs another add call
      // and the matching builder count.
      ProviderSetBuilder signalSourcesBuilder = ProviderSet.builder(37, 2);
      signalSourcesBuilder.addProvider(this.nativeServiceFactory);
      signalSourcesBuilder.addProvider(this.appOpenDelegate);
      signalSourcesBuilder.addProvider(this.inAppServiceFactory);
      signalSourcesBuilder.addProvider(this.splashServiceFactory);
      signalSourcesBuilder.addProvider(this.rewardServiceFactory);
      signalSourcesBuilder.addProvider(this.videoServiceFactory);
      signalSourcesBuilder.addProvider(this.debugDelegate);
      signalSourcesBuilder.addProvider(this.nativeSourceDelegate);
      signalSourcesBuilder.addProvider(this.privacyDelegate);
      signalSourcesBuilder.addProvider(this.extraSignalServiceFactory);
      signalSourcesBuilder.addProvider(this.executorSignalFactory);
      signalSourcesBuilder.addProvider(this.measurementDelegate);
      signalSourcesBuilder.addProvider(this.executorTimingFactory);
      signalSourcesBuilder.addProvider(this.cookieDelegate);
      signalSourcesBuilder.addProvider(this.gdprServiceFactory);
      signalSourcesBuilder.addProvider(this.topicsDelegate);
      signalSourcesBuilder.addProvider(this.jsBridgeServiceFactory);
      signalSourcesBuilder.addProvider(this.loaderServiceFactory);
      signalSourcesBuilder.addCollectionProvider(this.executorSignalsFactory);
      signalSourcesBuilder.addProvider(this.inspectorDelegate);
      signalSourcesBuilder.addProvider(this.gestureDelegate);
      signalSourcesBuilder.addProvider(this.testModeServiceFactory);
      signalSourcesBuilder.addProvider(this.deviceDelegate);
      signalSourcesBuilder.addProvider(this.executorStateFactory);
      signalSourcesBuilder.addCollectionProvider(this.topicsApiServiceFactory);
      signalSourcesBuilder.addProvider(this.adLoaderFactory);
      signalSourcesBuilder.addProvider(this.preferencesServiceFactory);
      signalSourcesBuilder.addProvider(this.trackerSetFactory);
      signalSourcesBuilder.addProvider(this.hostStateFactory);
      signalSourcesBuilder.addProvider(this.loadContextModule);
      signalSourcesBuilder.addProvider(this.loadOptionsExecutor);
      signalSourcesBuilder.addProvider(this.deviceTrackerProvider);
      signalSourcesBuilder.addProvider(this.clockServiceFactory);
      signalSourcesBuilder.addProvider(bidRequestFactory);
      signalSourcesBuilder.addProvider(emptyDataDelegate);
      signalSourcesBuilder.addProvider(configFactory);
      signalSourcesBuilder.addProvider(gdprTrackerProvider);
      signalSourcesBuilder.addProvider(contextFactory);
      signalSourcesBuilder.addProvider(stateFactory);
      ProviderSet signalSources = signalSourcesBuilder.build();
      // The signal set's only consumer; the collector in turn goes only to the AuctionEngine, the
      // single path by which signal sources reach the rest of the graph.
      SignalCollector signalCollector = new SignalCollector(appContext, signalSources, this.executorProvider, container.flagStore);
      // adapterProvider passes through a LoaderFactory with 9, a one-collection set and a
      // ProviderWrapper before reaching the AuctionEngine as its last argument;
      // adapterLoaderProvider near the end wraps the same adapterProvider with 8.
      this.adapterProvider = LazyProvider.of(new AdapterFactory(preferences, container.adapterSource, dataModule, dataProvider, 5));
      LazyProvider adapterLoader = LazyProvider.of(new LoaderFactory(this.adapterProvider, 9));
      ProviderSetBuilder adapterLoadersBuilder = ProviderSet.builder(0, 1);
      adapterLoadersBuilder.addCollectionProvider(adapterLoader);
      ProviderSet adapterLoaders = adapterLoadersBuilder.build();
      LazyProvider adapterLoadersProvider = LazyProvider.of(new ProviderWrapper(adapterLoaders, 13));
      // Eleven inputs, among them bidderProvider, both config objects, bidderServiceProvider and
      // the collector; the engine is then passed to RenderConfig and directly to the SdkEngine.
      this.auctionEngine = new AuctionEngine(this.bidderProvider, timeProvider, this.configLoaderFactory, this.dispatcherFactory, this.configServiceProvider, this.bidderServiceProvider, uiExecutor, this.emptyProvider, signalCollector, dataModule, adapterLoadersProvider);
      RenderConfig renderConfig = new RenderConfig(appContext, this.auctionEngine, this.schedulerDefaultsProvider, this.schedulerModule, uiExecutor);
      // Runs RenderConfig with uiExecutor and is shared by two SwitchingFactory wrappers: 15 for
      // the context sources here and 16 as renderProvider near the end.
      this.renderServiceProvider = LazyProvider.of(new ServiceFactory(renderConfig, uiExecutor, 13));
      LazyProvider renderSwitchProvider = LazyProvider.of(new SwitchingFactory(this.renderServiceProvider, 15));
      // Five single and two collection context sources; ContextAdapterFactory then pairs them with
      // the ContextModule.
      ProviderSetBuilder contextSourcesBuilder = ProviderSet.builder(5, 2);
      contextSourcesBuilder.addProvider(this.deviceSessionExecutor);
      contextSourcesBuilder.addProvider(this.loadOptionsAdapterProvider);
      contextSourcesBuilder.addProvider(this.versionAdapterProvider);
      contextSourcesBuilder.addCollectionProvider(this.pipelineServiceFactory);
      contextSourcesBuilder.addCollectionProvider(this.pipelineUserModule);
      contextSourcesBuilder.addProvider(this.inspectorTrackerFactory);
      contextSourcesBuilder.addProvider(renderSwitchProvider);
      ProviderSet contextSources = contextSourcesBuilder.build();
      this.contextAdapterProvider = LazyProvider.of(new ContextAdapterFactory(context, contextSources, 1));
      AdapterBinder adapterBinder = new AdapterBinder(host);
      LazyProvider defaultsProvider = LazyProvider.of(DefaultsHolder.INSTANCE);
      // Draws on requestProvider, interstitialFactory, hostProvider and an AdapterBinder for host;
      // the resulting provider is shared by RendererSelector and PipelineProvider.
      this.adLoaderProvider = LazyProvider.of(new AdLoaderFactory(this.requestProvider, timeProvider, this.interstitialFactory, container.adLoaderSource, hostProvider, adapterBinder, defaultsProvider, preferences, container.clockSource, 4));
      // The holder wrapping the component goes to the lifecycle binder, the first-party
      // SessionProvider and the host ServiceFactory.
      LifecycleHolder selfHolder = LifecycleHolder.of(this.self);
      LifecycleBinder lifecycleBinder = new LifecycleBinder(hostProvider, selfHolder);
      NetworkBinder networkBinder = new NetworkBinder(this.networkProvider, container.networkInfo);
      LazyProvider bidderProvider = this.bidderProvider;
      LazyProvider adapterRegistry = container.adapterRegistry;
      // The one renderer kept in a field; it is read back and checked before going into the
      // renderer map.
      this.rtbRendererFactory = new AdapterFactory(bidderProvider, adapterRegistry, lifecycleBinder, networkBinder, 0);
      // The first-party renderer is built in three layers: contextTrackerProvider feeds a
      // BidRequestFactory, which feeds a SessionProvider that also holds selfHolder and
      // container.sessionSource.
      this.contextTrackerProvider = LazyProvider.of(new TrackerProvider(appContext, backgroundExecutor, this.executorProvider, 0));
      ProviderWrapper rendererOptions = new ProviderWrapper(container.rendererOptions, 0);
      LazyProvider rendererRequestProvider = LazyProvider.of(new BidRequestFactory(hostProvider, container.clockSource, this.contextTrackerProvider, timeProvider, this.loaderProvider, rendererOptions, container.rendererSource, container.rendererConfig, 2));
      SessionProvider firstPartyRenderer = new SessionProvider(selfHolder, hostProvider, container.sessionSource, rendererRequestProvider, dataModule, timeProvider, container.rendererSource, 2);
      ModuleAdapter moduleAdapter = new ModuleAdapter(host);
      ContextModuleAdapter contextModuleAdapter = new ContextModuleAdapter(context);
      // The recursive renderer wraps host and context in ModuleAdapter and ContextModuleAdapter
      // and reuses requestProvider and hostDataProvider.
      CompositeFactory recursiveRenderer = new CompositeFactory(appConfig, moduleAdapter, contextModuleAdapter, this.requestProvider, this.hostDataProvider, 6);
      ServiceFactory hostServiceFactory = new ServiceFactory(hostProvider, selfHolder, 14);
      ThirdPartyRendererFactory thirdPartyRenderer = new ThirdPartyRendererFactory(bidderProvider, adapterRegistry, container.thirdPartySource, hostServiceFactory);
      // Four renderer names, all ending in AppOpenInterstitial, go into a map sized for four; the
      // LinkedHashMap keeps insertion order, and a repeated name would replace the earlier entry.
      LinkedHashMap rendererMap = CoreConstants.newMapWithExpectedSize(4);
      AdapterFactory rtbRendererFactory = this.rtbRendererFactory;
      ProviderUtil.checkNotNull(rtbRendererFactory, "provider");
      rendererMap.put("RtbRendererAppOpenInterstitial", rtbRendererFactory);
      rendererMap.put("FirstPartyRendererAppOpenInterstitial", firstPartyRenderer);
      rendererMap.put("RecursiveRendererAppOpenInterstitial", recursiveRenderer);
      rendererMap.put("ThirdPartyRendererAppOpenInterstitial", thirdPartyRenderer);
      ProviderMap renderers = new ProviderMap(rendererMap);
      // The renderer map is wrapped once, and this single provider is shared by RendererSelector
      // and PipelineProvider, so both see the same four renderers.
      LazyProvider renderersProvider = LazyProvider.of(new SettingHandlerFactory(renderers, 28));
      LazyProvider requestProvider = this.requestProvider;
      LazyProvider adLoaderProvider = this.adLoaderProvider;
      RendererSelector rendererSelector = new RendererSelector(backgroundExecutor, renderersProvider, requestProvider, adLoaderProvider);
      // Twelve inputs; requestProvider, adLoaderProvider and renderersProvider arrive both
      // directly and through the RendererSelector.
      this.adPipeline = new PipelineProvider(appContext, bidderProvider, requestProvider, this.contextAdapterProvider, adLoaderProvider, container.requestTracker, renderersProvider, backgroundExecutor, this.hostDataProvider, this.executorProvider, rendererSelector, this.sessionProvider);
      // Pairs a device LoaderFactory with 7 and a load-options adapter with 18; the resulting
      // loaderSetProvider is an SdkEngine input.
      LoaderFactory deviceLoaderFactory = new LoaderFactory(this.cachedDeviceProvider, 7);
      LazyProvider loadOptionsLoader = LazyProvider.of(new AdapterProviderFactory(this.loadOptionsServiceProvider, 18));
      ProviderSetBuilder loaderSetBuilder = ProviderSet.builder(2, 0);
      loaderSetBuilder.addProvider(deviceLoaderFactory);
      loaderSetBuilder.addProvider(loadOptionsLoader);
      ProviderSet loaderSet = loaderSetBuilder.build();
      this.loaderSetProvider = LazyProvider.of(new ProviderWrapper(loaderSet, 12));
      // Holds a literal null through ofNullable and reaches the SdkEngine as one of its inputs.
      this.nullableHolder = LifecycleHolder.ofNullable(null);
      WebBinder webBinder = new WebBinder(appContext);
      this.adsSdkFactory = new AdsSdkFactory(container.sdkSource);
      // Combines container.sdkConfig, adsSdkFactory and container.sdkOptions with mainHandler; the
      // same instance backs both NetworkBridge and EventBinder.
      CompositeFactory sdkFactory = new CompositeFactory(appContext, container.sdkConfig, this.adsSdkFactory, container.sdkOptions, mainHandler, 5);
      this.networkBridge = new NetworkBridge(webBinder, sdkFactory, mainHandler, appContext, timeProvider);
      HostBinder hostBinder = new HostBinder(hostProvider);
      EventBinder eventBinder = new EventBinder(hostBinder, sdkFactory);
      NetworkAdapterFactory networkAdapterFactory = new NetworkAdapterFactory(appContext, dataModule, eventBinder, backgroundExecutor, this.schedulerDefaultsProvider, this.executorProvider, 3);
      // A single-entry map keyed "Network" and sized for one; its NetworkAdapterFactory ends in 3,
      // while a differently built NetworkAdapterFactory ending in 1 feeds the renderer set.
      LinkedHashMap adapterMap = CoreConstants.newMapWithExpectedSize(1);
      adapterMap.put("Network", networkAdapterFactory);
      AdapterMap adapters = new AdapterMap(adapterMap);
      LoaderFactory rendererLoaderFactory = new LoaderFactory(this.cachedDeviceProvider, 6);
      LazyProvider loadOptionsRenderer = LazyProvider.of(new AdapterProviderFactory(this.loadOptionsServiceProvider, 20));
      LazyProvider networkAdapterProvider = LazyProvider.of(new NetworkAdapterFactory(appContext, dataModule, timeProvider, uiExecutor, container.inAppSource, mainHandler, 1));
      LazyProvider networkAdapterLoader = LazyProvider.of(new LoaderFactory(networkAdapterProvider, 27));
      LazyProvider listenerLoader = LazyProvider.of(new LoaderFactory(container.listenerSource, 25));
      LazyProvider versionRenderer = LazyProvider.of(new AdapterProviderFactory(this.versionServiceProvider, 22));
      SwitchingFactory serviceRendererFactory = new SwitchingFactory(this.serviceProvider, 3);
      UserModule rendererUserModule = new UserModule(context, 11);
      SwitchingFactory inspectorRendererFactory = new SwitchingFactory(this.inspectorTrackerProvider, 9);
      SettingsModule settingsModule = new SettingsModule(appContext, container.measurementSource);
      LazyProvider settingsProvider = LazyProvider.of(new SwitchingFactory(settingsModule, 13));
      // Seven single and two collection renderer sources; the resulting RendererSet is shared by
      // the AdapterRegistry and the LoadCoordinator.
      ProviderSetBuilder rendererSetBuilder = ProviderSet.builder(7, 2);
      rendererSetBuilder.addProvider(rendererLoaderFactory);
      rendererSetBuilder.addProvider(loadOptionsRenderer);
      rendererSetBuilder.addProvider(networkAdapterLoader);
      rendererSetBuilder.addProvider(listenerLoader);
      rendererSetBuilder.addProvider(versionRenderer);
      rendererSetBuilder.addCollectionProvider(serviceRendererFactory);
      rendererSetBuilder.addCollectionProvider(rendererUserModule);
      rendererSetBuilder.addProvider(inspectorRendererFactory);
      rendererSetBuilder.addProvider(settingsProvider);
      ProviderSet rendererSources = rendererSetBuilder.build();
      RendererSet rendererSet = new RendererSet(rendererSources);
      AdapterRegistry adapterRegistryFactory = new AdapterRegistry(adapters, rendererSet);
      // PreloadModule runs on backgroundExecutor, PreloadFactory wraps it, and PreloadScheduler
      // combines that with bidderProvider.
      PreloadModule preloadModule = new PreloadModule(appContext, backgroundExecutor);
      PreloadFactory preloadFactory = new PreloadFactory(preloadModule);
      PreloadScheduler preloadScheduler = new PreloadScheduler(preloadFactory, bidderProvider);
      NetworkStateModule networkStateModule = new NetworkStateModule(appContext, backgroundExecutor);
      // adsSdkFactory is reused here, so the network-state adapters and the SDK CompositeFactory
      // share one instance.
      AdapterFactory networkStateAdapterFactory = new AdapterFactory(appContext, container.networkSource, container.networkConfig, this.adsSdkFactory, 16);
      NetworkStateFactory networkStateFactory = new NetworkStateFactory(networkStateModule, networkStateAdapterFactory);
      // Needs the RendererSet and the network-state factory from the preceding steps, plus
      // bidderProvider, dataModule, mainHandler and the main-handler executor provider.
      LoadCoordinator loadCoordinator = new LoadCoordinator(rendererSet, networkStateFactory, bidderProvider, dataModule, timeProvider, mainHandler, this.executorProvider, appContext);
      // Thirteen objects built above, plus the integer 1, go into the SdkEngine, so anything it
      // takes must be constructed before this step; getAdRenderer reads the resulting provider.
      this.sdkEngineProvider = LazyProvider.of(new SdkEngine(this.webViewFactory, dataModule, bidderProvider, this.cookieSetter, this.adPipeline, this.loaderSetProvider, this.nullableHolder, this.networkBridge, this.auctionEngine, adapterRegistryFactory, this.hostDataProvider, preloadScheduler, loadCoordinator, 1));
      // The remaining fields reuse upstream providers with new integers: SwitchingFactory on
      // serviceProvider, LoaderFactory on cachedDeviceProvider, AdapterProviderFactory on the
      // load-option or version service providers, and UserModule on context.
      LazyProvider serviceProvider = this.serviceProvider;
      this.clickServiceFactory = new SwitchingFactory(serviceProvider, 1);
      // StaticProvider(false, n) appears six times here, with integers 17 to 22, each instance
      // kept in its own field.
      this.clickStaticProvider = new StaticProvider(false, 17);
      LazyProvider cachedDeviceProvider = this.cachedDeviceProvider;
      this.clickLoaderFactory = new LoaderFactory(cachedDeviceProvider, 3);
      // The only AdapterProviderFactory in the constructor built directly on serviceProvider.
      this.clickAdapterFactory = new AdapterProviderFactory(serviceProvider, 29);
      this.clickUserModule = new UserModule(context, 5);
      this.appStateModule = new AppStateModule(host);
      this.impressionLoaderFactory = new LoaderFactory(cachedDeviceProvider, 4);
      LazyProvider loadOptionsServiceProvider = this.loadOptionsServiceProvider;
      this.impressionProvider = LazyProvider.of(new AdapterProviderFactory(loadOptionsServiceProvider, 17));
      this.impressionServiceFactory = new SwitchingFactory(serviceProvider, 6);
      this.impressionUserModule = new UserModule(context, 4);
      this.adLoadUserModule = new UserModule(context, 10);
      this.adEventLoaderFactory = new LoaderFactory(cachedDeviceProvider, 2);
      this.adEventProvider = LazyProvider.of(new AdapterProviderFactory(loadOptionsServiceProvider, 15));
      this.adEventServiceFactory = new SwitchingFactory(serviceProvider, 5);
      this.adEventUserModule = new UserModule(context, 1);
      this.adClosedStaticProvider = new StaticProvider(false, 20);
      this.adOpenedStaticProvider = new StaticProvider(false, 22);
      this.adOpenedUserModule = new UserModule(context, 13);
      this.adMetadataLoaderProvider = LazyProvider.of(new LoaderFactory(cachedDeviceProvider, 5));
      // A second LoaderFactory over adapterProvider, this one with 8; the one with 9 went into the
      // AuctionEngine's loader set.
      this.adapterLoaderProvider = LazyProvider.of(new LoaderFactory(this.adapterProvider, 8));
      this.adMetadataProvider = LazyProvider.of(new AdapterProviderFactory(loadOptionsServiceProvider, 19));
      this.adMetadataSessionProvider = LazyProvider.of(new AdapterProviderFactory(this.versionServiceProvider, 24));
      this.adMetadataServiceFactory = new SwitchingFactory(serviceProvider, 2);
      this.adMetadataUserModule = new UserModule(context, 6);
      this.adMetadataStaticProvider = new StaticProvider(false, 18);
      // A second SwitchingFactory over renderServiceProvider, this one with 16, next to the one
      // with 15 in the context sources.
      this.renderProvider = LazyProvider.of(new SwitchingFactory(this.renderServiceProvider, 16));
      SwitchingFactory appEventServiceFactory = new SwitchingFactory(serviceProvider, 4);
      UserModule appEventUserModule = new UserModule(context, 12);
      // Two collection providers and no single ones, hence builder(0, 2); a ProviderWrapper with
      // 11 turns the set into appEventProvider.
      ProviderSetBuilder appEventSetBuilder = ProviderSet.builder(0, 2);
      appEventSetBuilder.addCollectionProvider(appEventServiceFactory);
      appEventSetBuilder.addCollectionProvider(appEventUserModule);
      ProviderSet appEventSet = appEventSetBuilder.build();
      this.appEventProvider = LazyProvider.of(new ProviderWrapper(appEventSet, 11));
      this.rewardUserModule = new UserModule(context, 0);
      this.constantFactory = new ConstantFactory(0);
      this.videoUserModule = new UserModule(context, 3);
      UserModule videoEventUserModule = new UserModule(context, 8);
      // A one-collection set holding the UserModule with 8, wrapped by a ProviderWrapper with 6 as
      // videoEventProvider.
      ProviderSetBuilder videoEventSetBuilder = ProviderSet.builder(0, 1);
      videoEventSetBuilder.addCollectionProvider(videoEventUserModule);
      ProviderSet videoEventSet = videoEventSetBuilder.build();
      this.videoEventProvider = LazyProvider.of(new ProviderWrapper(videoEventSet, 6));
      this.visibilityStaticProvider = new StaticProvider(false, 21);
      this.failureStaticProvider = new StaticProvider(false, 19);
   }
}
