package com.meituan.msc.modules.engine;

import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.modules.preload.PackagePreloader;
import com.meituan.msc.modules.update.PackageLoadModule;

import android.text.TextUtils;

import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.common.utils.ThreadPriorityManager;
import com.meituan.msc.lib.interfaces.RuntimeService;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.AppLoaderImpl;
import com.meituan.msc.modules.apploader.AppLoaderModule;
import com.meituan.msc.modules.container.ActivityStack;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.dataprefetch.DynamicDataPrefetchModule;
import com.meituan.msc.modules.engine.dataprefetch.PrefetchDataStore;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.navigation.NavigationModule;
import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.service.ServiceInstance;
import com.meituan.msc.modules.update.ABTestModule;
import com.meituan.msc.modules.update.AppConfigModule;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.PackageInjectModule;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One mini-program runtime: its app, its modules and services, and its launch bookkeeping.
 * The JS engine that would run the app's scripts is not rebuilt: this is a plain stand-in that
 * keeps the runtime's state and hands out the modules registered on it, so the container code
 * around it runs.
 */
public class MSCEngine {

    private static final AtomicInteger ENGINE_IDS = new AtomicInteger(1);

    public final String engineId = String.valueOf(ENGINE_IDS.getAndIncrement());
    public final String sessionId = UUID.randomUUID().toString();
    public volatile String appId;
    public volatile String routePath;
    public volatile MscAppInfo appInfo;
    public volatile EngineLoadReporter loadReporter;
    public volatile String basePreloadError;
    public volatile String afterT3PreloadStrategy;
    public volatile boolean isRuntimeDestroy;
    public volatile boolean destroyed;
    public volatile boolean alive = true;
    /** Whether the launch opens a container for this runtime (false for a background launch). */
    public volatile boolean needsContainer = true;
    /** Whether the scripts get the device info with the dip scale factor. */
    public volatile boolean enableDipScale;
    /** Whether the app's pages get their data prefetched as its prefetch.json describes. */
    public volatile boolean enableDynamicPrefetch = true;
    /** Whether prefetch results carry the response's header, cookies and status too. */
    public volatile boolean enableExtendedPrefetch;
    /** Whether a prefetch asks for a location through the location callback API. */
    public volatile boolean useCallbackLocation;
    /**
     * Whether the app set up the loading fallback: its pages' loading view times out into the error
     * view, which offers a few retries before close-and-reenter.
     */
    public volatile boolean enableLoadingFallback;
    /** Whether the loading view is sized to the design spec (scaled by the dip scale factor). */
    public volatile boolean useDesignSpecSize;
    /** Whether the loading view of a full-screen page shows a back button. */
    public volatile boolean needBackButton;
    /** Where the launch that created the runtime came from (for the load reports). */
    public volatile String loadSource = "launch";
    /** Whether pages may be scaled to the window (remote switch). */
    public volatile boolean screenAdaptationEnabled = MSCHornRollbackConfig.isScreenAdaptationEnabled();
    /** Whether a wide window shows the page at a standard width between white space (remote switch). */
    public volatile boolean whiteSpaceEnabled = MSCHornRollbackConfig.isFoldableWhitespaceEnabled();
    /** Whether the remote switch turns the JS thread priority boost off for this runtime. */
    public final boolean rollbackOn = MSCHornRollbackConfig.getConfig().isRollbackDynamicJsThreadPriority;
    private volatile ThreadPriorityManager jsThreadPriorityManager;

    private final Map<Class<?>, Object> modules = new ConcurrentHashMap<>();
    private final Map<String, String> minBuildIds = new ConcurrentHashMap<>();
    private final RuntimeConfig runtimeConfig = new RuntimeConfig();
    private final RuntimeContext runtimeContext = new RuntimeContext();
    private final EngineEventBus eventBus = new EngineEventBus();
    private final RendererConfig rendererConfig = new RendererConfig();
    private volatile ContainerPageManager pageManager;
    private volatile String customKey;
    private volatile long basePreloadStartTime;
    private volatile boolean started;
    private volatile String keepAliveReason;
    private volatile String basePreloadReason;
    private volatile String basePreloadMessage;
    private volatile Object basePreloadInfo;
    private volatile String bizPreloadReason;
    private volatile Object syncStorageDiff;
    private volatile Object syncSettingDiff;

    public MSCEngine() {
    }

    public MSCEngine(String appId) {
        this.appId = appId;
        this.runtime = new RuntimeInfo(appId, null, this);
        this.appInfo = new MscAppInfo(appId);
        AppConfigModule appConfig = new AppConfigModule(appId);
        this.appInfo.appConfig = appConfig;
        this.appInfo.rendererConfig = rendererConfig;
        registerModule(AppConfigModule.class, appConfig);
        registerModule(AppLoader.class, new AppLoaderImpl(this));
        registerModule(NavigationModule.class, new NavigationModule());
        registerModule(PackageInjectModule.class, new PackageInjectModule());
        registerModule(RuntimeService.class, new RuntimeFileService(appId));
        registerModule(MSIManagerModule.class, new MSIManagerModule());
        registerModule(ABTestModule.class, new ABTestModule());
        registerModule(AppLoaderModule.class, new AppLoaderModule());
        registerModule(PageListener.class, new PageListener());
        registerModule(PrefetchDataStore.class, new DynamicDataPrefetchModule());
        registerModule(PackageLoadModule.class, new PackageLoadModule(this));
        registerModule(EngineHost.class, new EngineHostModule(this));
        registerModule(com.meituan.msc.modules.container.ContainerLauncher.class,
                new com.meituan.msc.modules.container.ContainerLauncherImpl());
        registerModule(com.meituan.msc.lib.interfaces.FontFaceModule.class,
                new com.meituan.msc.modules.api.msi.api.MsiFontFaceModule());
        registerModule(com.meituan.msc.modules.api.legacy.appstate.AppStateModule.class,
                new com.meituan.msc.modules.api.legacy.appstate.AppStateModule());
        registerModule(ServiceEngineModule.class, new ServiceEngineModule(exceptionHandler::handleException, appId));
        registerModule(com.meituan.msc.modules.api.msi.permission.PermissionModule.class,
                new com.meituan.msc.modules.api.msi.permission.PermissionModule(this));
        registerModule(com.meituan.msc.modules.api.report.LogModule.class, new com.meituan.msc.modules.api.report.LogModule());
        registerModule(com.meituan.msc.modules.core.FontfaceModule.class, new com.meituan.msc.modules.core.FontfaceModule());
        registerModule(com.meituan.msc.modules.update.metainfo.BackgroundCheckUpdateManager.class,
                new com.meituan.msc.modules.update.metainfo.BackgroundCheckUpdateManager());
    }

    /** Registers the implementation the runtime hands out for type. */
    public final <T> void registerModule(Class<T> type, T module) {
        if (module == null) {
            modules.remove(type);
        } else {
            modules.put(type, module);
            if (module instanceof ModuleBase) {
                ((ModuleBase) module).attachRuntime(this);
            }
        }
    }

    /**
     * The module registered for type, or the first registered module that is an instance of it;
     * null when none is.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getModule(Class<T> type) {
        Object module = modules.get(type);
        if (module == null) {
            for (Object candidate : modules.values()) {
                if (type.isInstance(candidate)) {
                    return (T) candidate;
                }
            }
        }
        return (T) module;
    }

    public final <T> T getService(Class<T> type) {
        return getModule(type);
    }

    public final String getAppId() {
        return appId;
    }

    /** The key the host gave this runtime instead of its app id; null when it gave none. */
    public final String getCustomKey() {
        return customKey;
    }

    public final void setCustomKey(String customKey) {
        this.customKey = customKey;
    }

    /** The module that injects the app's packages into the runtime. */
    public final PackageInjectModule getPackageModule() {
        return getModule(PackageInjectModule.class);
    }

    public final AppConfigModule getAppModule() {
        return getAppConfigModule();
    }

    public final String getName() {
        return appId;
    }

    public final MscAppInfo getAppInfo() {
        return appInfo;
    }

    public final MscAppInfo getAppInfoModule() {
        return appInfo;
    }

    /** The app's state (its meta info and packages), under the name the launch tasks call. */
    public final MscAppInfo getAppState() {
        return appInfo;
    }

    public final AppConfigModule getAppConfigModule() {
        return getModule(AppConfigModule.class);
    }

    public final AppConfigModule getAppConfig() {
        return getAppConfigModule();
    }

    /** The app's config, as the page's views read it. */
    public final AppConfigModule getConfig() {
        return getAppConfigModule();
    }

    /** The JS thread's priority manager, set up from the remote config on first use. */
    public final synchronized ThreadPriorityManager getJsThreadPriorityManager() {
        if (jsThreadPriorityManager == null) {
            MSCHornRollbackConfig.Config config = MSCHornRollbackConfig.getConfig();
            jsThreadPriorityManager = new ThreadPriorityManager(config.enableDynamicJsThreadPriority,
                    config.jsThreadPriorityBoost, config.jsThreadPriorityTimeout);
        }
        return jsThreadPriorityManager;
    }

    /** Where the runtime's files are read from (its RuntimeService). */
    public final RuntimeService getFileSource() {
        return getModule(RuntimeService.class);
    }

    /** The page whose first frame was reported last (its renderer's hash); 0 before any. */
    public volatile int currentPageId;
    private final AtomicInteger historyPageCount = new AtomicInteger();
    /** Whether the runtime is recreating its pages; a first frame then doesn't wait for a data sync. */
    public volatile boolean recreating;
    /** A web-view page gets its preload scripts as its template loads, instead of the system info; off. */
    public volatile boolean preInjectEnabled;
    private volatile com.meituan.msc.modules.reporter.MSCJSMemoryReportHelper memoryReportHelper;
    /** Sends events to the runtime's MSI APIs, held until its pending queue is flushed. */
    public final EventBridge eventBridge = new EventBridge();

    /** A new current page counts once more in the pages the runtime showed. */
    public final void setCurrentPageId(int pageId) {
        if (pageId != currentPageId) {
            historyPageCount.incrementAndGet();
        }
        currentPageId = pageId;
    }

    public final boolean isRecreating() {
        return recreating;
    }

    /** The pages open now. */
    public final int getCurrentPageCount() {
        ContainerPageManager manager = pageManager;
        return manager == null ? 0 : manager.getPageCount();
    }

    /** The pages the runtime showed so far, each time one became current. */
    public final int getHistoryPageCount() {
        return historyPageCount.get();
    }

    public final synchronized com.meituan.msc.modules.reporter.MSCJSMemoryReportHelper getMemoryReportHelper() {
        if (memoryReportHelper == null) {
            memoryReportHelper = new com.meituan.msc.modules.reporter.MSCJSMemoryReportHelper(this);
        }
        return memoryReportHelper;
    }

    /**
     * Reads the JS engine's info on its thread: the thread's id, the engine's heap size and its type.
     * Without a started engine the listener gets null at once.
     */
    public final void requestEngineInfo(final com.meituan.msc.modules.service.EngineInfoListener listener) {
        final ServiceInstance instance = getServiceInstance();
        if (instance == null) {
            listener.onEngineInfo(null);
            return;
        }
        final String type = getEngineType().name();
        instance.runOnJsThread(() -> listener.onEngineInfo(new com.meituan.msc.modules.service.EngineInfoListener.EngineInfo(
                android.os.Process.myTid(), instance.getCatalystInstance().getMemoryUsage(), type)));
    }

    /**
     * Reads the JS thread's spend times in the record's first-frame window on that thread and hands
     * them to consumer; the runtime marks no major path. Without a started engine nothing is read.
     */
    public final void requestJsPerfInfo(com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord record,
                                        com.meituan.msc.common.support.java.util.function.Consumer consumer) {
        ServiceInstance instance = getServiceInstance();
        if (instance != null) {
            instance.runOnJsThread(new com.meituan.msc.modules.service.SpendTimeReporter(record,
                    instance.getCatalystInstance(), 0, consumer));
        }
    }

    /** Events for the runtime's MSI APIs: each waits in the pending queue until it is flushed. */
    public final class EventBridge {
        private final PendingQueue pendingQueue = new PendingQueue();

        public void sendEvent(String event, Object data) {
            pendingQueue.events.add(new Object[]{event, data});
        }

        public PendingQueue getPendingQueue() {
            return pendingQueue;
        }
    }

    /** Events sent and not yet delivered; a flush posts them on the runtime's event bus, in order. */
    public final class PendingQueue {
        final java.util.concurrent.ConcurrentLinkedQueue<Object[]> events = new java.util.concurrent.ConcurrentLinkedQueue<>();

        public void flush() {
            Object[] event;
            while ((event = events.poll()) != null) {
                eventBus.post((String) event[0], event[1], null);
            }
        }
    }

    /** The service engine's instance; null before the engine is started. */
    public final ServiceInstance getServiceInstance() {
        BaseJSEngineServiceModule module = getModule(BaseJSEngineServiceModule.class);
        return module == null ? null : module.getServiceInstance();
    }

    /** Gives the activity the runtime shows its pages in: its top container's, else the top one. */
    public final ActivityHolder getActivityHolder() {
        return new ActivityHolder(this);
    }

    public static final class ActivityHolder {
        private final MSCEngine engine;

        ActivityHolder(MSCEngine engine) {
            this.engine = engine;
        }

        public android.app.Activity getActivity() {
            IContainer container = engine.getContainer();
            android.app.Activity activity = container == null ? null : container.getActivity();
            return activity != null ? activity : ActivityStack.getTopActivity();
        }
    }

    public final String getLoadSource() {
        return loadSource;
    }

    /** The page on top of the runtime's containers; null when none is shown. */
    public final PageView getCurrentPageModule() {
        ContainerPageManager manager = pageManager;
        return manager == null ? null : manager.getActivePage();
    }

    /** The runtime's load reporter, made on first use. */
    public final synchronized EngineLoadReporter getLoadReporter() {
        if (loadReporter == null) {
            loadReporter = new EngineLoadReporter(com.meituan.msc.modules.reporter.ReportUtils.forEngine(this), this);
        }
        return loadReporter;
    }

    public final EngineEventBus getEventBus() {
        return eventBus;
    }

    public final RendererConfig getRendererConfig() {
        return rendererConfig;
    }

    public final RuntimeConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    public final RuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    public final ContainerPageManager getPageManager() {
        return pageManager;
    }

    public final ContainerPageManager getContainerManager() {
        return pageManager;
    }

    public final void setPageManager(ContainerPageManager pageManager) {
        this.pageManager = pageManager;
    }

    public final long getBasePreloadStartTime() {
        return basePreloadStartTime;
    }

    public final void setBasePreloadStartTime(long time) {
        basePreloadStartTime = time;
    }

    /** Whether this runtime may still serve a launch: alive and not destroyed. */
    public final boolean isEligible() {
        return alive && !destroyed && !isRuntimeDestroy;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    public final boolean isStarted() {
        AppLoader loader = getModule(AppLoader.class);
        return started || (loader != null && loader.isStarted());
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final void destroy() {
        destroyed = true;
        destroyTime = System.currentTimeMillis();
        isRuntimeDestroy = true;
        alive = false;
        for (Object module : modules.values()) {
            if (module instanceof ModuleBase) {
                ((ModuleBase) module).shutdownExecutor();
            }
        }
        synchronized (this) {
            if (bridgeExecutor != null) {
                bridgeExecutor.shutdown();
            }
        }
    }

    /**
     * Destroys the runtime for reason (RuntimeDestroyReason.toReasonString) and drops it from the
     * runtimes kept for launches, so the next launch of the app makes a new one; async does it on a
     * background thread.
     */
    public final void destroy(boolean async, String reason) {
        if (async) {
            MSCExecutors.execute(() -> EngineManager.destroyRuntime(this, reason));
        } else {
            EngineManager.destroyRuntime(this, reason);
        }
    }

    public final void setKeepAliveReason(String reason) {
        keepAliveReason = reason;
    }

    public final String getKeepAliveReason() {
        return keepAliveReason;
    }

    /** Whether the runtime came after a base preload (a trigger was recorded for it). */
    public final boolean isReuseBasePreload() {
        String reason = basePreloadReason;
        return reason != null && !"preloadBaseNoTrigger".equals(reason);
    }

    public final void setBasePreloadReason(String reason) {
        basePreloadReason = reason;
    }

    public final String getBasePreloadReason() {
        return basePreloadReason;
    }

    public final void setBasePreloadMessage(String message) {
        basePreloadMessage = message;
    }

    public final void setBasePreloadInfo(Object info) {
        basePreloadInfo = info;
    }

    public final void setBizPreloadReason(String reason) {
        bizPreloadReason = reason;
    }

    public final String getBizPreloadReason() {
        return bizPreloadReason;
    }

    /** How the runtime came to be: by a business or base preload (its reason is set), else new. */
    public final RuntimeSource getRuntimeSource() {
        if (bizPreloadReason != null) {
            return RuntimeSource.BIZ_PRELOAD;
        }
        return basePreloadReason != null ? RuntimeSource.BASE_PRELOAD : RuntimeSource.NEW;
    }

    /** Same as getCurrentPageModule. */
    public final PageView getCurrentPage() {
        return getCurrentPageModule();
    }

    public final void setSyncStorageDiff(Object diff) {
        syncStorageDiff = diff;
    }

    public final void setSyncSettingDiff(Object diff) {
        syncSettingDiff = diff;
    }

    /** Keeps the first non-empty min build id asked for each key. */
    public final void recordMinBuildId(String key, String minBuildId) {
        if (key != null && !TextUtils.isEmpty(minBuildId)) {
            minBuildIds.putIfAbsent(key, minBuildId);
        }
    }

    public final String getMinBuildId(String key) {
        return key == null ? null : minBuildIds.get(key);
    }

    /** Ports the runtime's pages opened and never closed; MessagePortLeakReporter reports them. */
    public final AtomicInteger messagePortLeakCount = new AtomicInteger();
    /** False once the runtime can no longer serve its APIs (destroyed or not started up). */
    public volatile boolean supported = true;
    /** Set once a launch picked its path through SetLaunchPathTask. */
    public volatile boolean launchPathSet;
    /** Whether this runtime's performance points are reported even when sampling would drop them. */
    public volatile boolean forceReport;
    /** Whether page exception records carry the loading view's hide settings. */
    public volatile boolean reportLoadingViewHide;
    private final PackagePreloader packagePreloader = new PackagePreloader();
    private final com.meituan.msc.util.perf.LegacyPerfTrace legacyPerfTrace = new com.meituan.msc.util.perf.LegacyPerfTrace();
    private final com.meituan.msc.modules.update.PackageRegistry packageRegistry = new com.meituan.msc.modules.update.PackageRegistry();
    /** Where the base package was in the loader when this runtime's fetch of it began. */
    public volatile String basePackageSource;
    /** The link the runtime was launched with; null for a launch without one. */
    public volatile String launchUri;

    private final com.meituan.msc.modules.page.render.webview.WebViewPreInitManager webViewManager =
            new com.meituan.msc.modules.page.render.webview.WebViewPreInitManager();

    /** The web views made ahead of this runtime's pages. */
    public final com.meituan.msc.modules.page.render.webview.WebViewPreInitManager getWebViewManager() {
        return webViewManager;
    }

    /** Preloads the web view the base package goes into; the same manager as getWebViewManager. */
    public final com.meituan.msc.modules.page.render.webview.WebViewPreInitManager getWebViewPreloader() {
        return webViewManager;
    }

    private final com.meituan.msc.modules.page.render.CssPreParseManager cssPreParseManager =
            new com.meituan.msc.modules.page.render.CssPreParseManager(this);

    /** The package the runtime's pages come from: its main package; null before it is loaded. */
    public final com.meituan.msc.modules.update.bean.PackageInfoWrapper getPackageInfo() {
        return getAppInfo().getMainPackage();
    }

    /** Whether one of the runtime's renderers is ready (its engine host keeps the ready ones). */
    public final boolean isRenderReady() {
        EngineHost host = getModule(EngineHost.class);
        return host instanceof EngineHostModule && ((EngineHostModule) host).hasReadyRenderer();
    }

    /** The hash of the renderer whose page is in the client metrics sample; 0 for none. */
    public volatile int cMetricsPageHash;

    public final void setCMetricsPageHash(int hash) {
        this.cMetricsPageHash = hash;
    }

    /** Whether the runtime's container is in the foreground. */
    public volatile boolean resumed;

    private final com.meituan.msc.modules.page.render.RendererManager rendererManager =
            new com.meituan.msc.modules.page.render.RendererManager();

    /** The renderers made ahead of the runtime's pages. */
    public final com.meituan.msc.modules.page.render.RendererManager getRendererManager() {
        return rendererManager;
    }

    /** Parses the runtime's style sheets ahead of its pages. */
    public final com.meituan.msc.modules.page.render.CssPreParseManager getCssPreParseManager() {
        return cssPreParseManager;
    }

    /** The reporter of the runtime's preload and launch errors. */
    public final MSCReporter getErrorHandler() {
        return getReporter();
    }

    /** Whether the runtime's launch has started (an error report tells it apart from a preload). */
    public final boolean isLaunched() {
        return isStarted();
    }

    /** The tags an error report of this runtime carries: its app and engine. */
    public final java.util.Map<String, Object> getReportContext() {
        java.util.Map<String, Object> context = new java.util.HashMap<>();
        context.put("appId", appId);
        context.put("engineId", engineId);
        return context;
    }

    /**
     * Calls the method of the module the scripts know by moduleName (its ModuleName), which must be
     * marked MSCMethod; callbacks in the arguments answer through callbacks. Returns the method's
     * result; an unknown module or method throws.
     */
    public final Object invokeModule(String moduleName, String methodName, org.json.JSONArray params,
                                     com.meituan.msc.modules.manager.JSCallbackInvoker callbacks) throws Exception {
        for (Object module : modules.values()) {
            com.meituan.msc.modules.manager.ModuleName name = module.getClass().getAnnotation(com.meituan.msc.modules.manager.ModuleName.class);
            if (name == null || !name.name().equals(moduleName)) {
                continue;
            }
            for (java.lang.reflect.Method method : module.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(com.meituan.msc.modules.manager.MSCMethod.class)) {
                    Object[] args = com.sankuai.meituan.switchtestenv.CustomerServiceUtils.extractArguments(null, callbacks, method, params);
                    try {
                        return method.invoke(module, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof Exception ? (Exception) cause : e;
                    }
                }
            }
            throw new IllegalArgumentException("no method " + methodName + " in module " + moduleName);
        }
        throw new IllegalArgumentException("no module " + moduleName);
    }

    /**
     * A call from the service's scripts into a module method (context: the call's trace): as
     * invokeModule, but a failure goes to the exception handler and the call answers null.
     */
    public final Object callFunction(com.meituan.msc.jse.bridge.ICallFunctionContext context, String moduleName, String methodName,
                                     org.json.JSONArray params, com.meituan.msc.modules.manager.JSCallbackInvoker callbacks) {
        try {
            return invokeModule(moduleName, methodName, params, callbacks);
        } catch (Exception e) {
            getExceptionHandler().handleException(e);
            return null;
        }
    }

    /**
     * The description of the module the scripts know by moduleName: [moduleName, [its MSCMethod
     * names]]; an unknown module gives an empty array.
     */
    public final org.json.JSONArray getConfig(String moduleName) {
        org.json.JSONArray config = new org.json.JSONArray();
        for (Object module : modules.values()) {
            com.meituan.msc.modules.manager.ModuleName name = module.getClass().getAnnotation(com.meituan.msc.modules.manager.ModuleName.class);
            if (name != null && name.name().equals(moduleName)) {
                org.json.JSONArray methods = new org.json.JSONArray();
                for (java.lang.reflect.Method method : module.getClass().getMethods()) {
                    if (method.isAnnotationPresent(com.meituan.msc.modules.manager.MSCMethod.class)) {
                        methods.put(method.getName());
                    }
                }
                return config.put(moduleName).put(methods);
            }
        }
        return config;
    }

    private final com.meituan.msc.modules.exception.ModuleCallExceptionHandler exceptionHandler =
            new com.meituan.msc.modules.exception.ModuleCallExceptionHandler(this);

    /** Where module call failures go. */
    public final com.meituan.msc.modules.exception.ModuleCallExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    private volatile java.util.concurrent.ExecutorService bridgeExecutor;

    /** The runtime's bridge thread: module results go back to the page's scripts on it, in order. */
    public final synchronized java.util.concurrent.ExecutorService getBridgeExecutor() {
        if (bridgeExecutor == null) {
            bridgeExecutor = java.util.concurrent.Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "msc-bridge-" + engineId);
                thread.setDaemon(true);
                return thread;
            });
        }
        return bridgeExecutor;
    }

    public final com.meituan.msc.util.perf.LegacyPerfTrace getLegacyPerfTrace() {
        return legacyPerfTrace;
    }

    /** The packages loaded into this runtime, by name. */
    public final com.meituan.msc.modules.update.PackageRegistry getPackageRegistry() {
        return packageRegistry;
    }

    /** Whether the app runs on the QuickJS engine (its experiment is on for the app). */
    public final boolean isQuickJs() {
        return MSCEngineTypeHelper.isExperimentEnabled(appId);
    }

    public final com.meituan.msc.modules.service.MSCEngineType getEngineType() {
        return isQuickJs() ? com.meituan.msc.modules.service.MSCEngineType.QUICKJS : com.meituan.msc.modules.service.MSCEngineType.V8;
    }

    public final String getLaunchUri() {
        return launchUri;
    }

    /** Reads the files a page needs from its package ahead of the page. */
    public final PackagePreloader getPackagePreloader() {
        return packagePreloader;
    }

    /** Runs from when the runtime enters keep-alive. */
    public final KeepAliveTimer keepAliveTimer = new KeepAliveTimer();
    /** What the launch asked of this runtime: its key and the build it wants. */
    public volatile RuntimeInfo runtime;

    public final RuntimeInfo getRuntimeInfo() {
        return runtime;
    }

    /** Makes the web views the runtime runs scripts in (the service's, named by source). */
    public volatile com.meituan.msc.modules.page.render.webview.WebViewFactory webViewFactory =
            (context, runtimeInfo, source) -> com.meituan.msc.modules.page.render.webview.WebViewCacheManager.getInstance().createWebView(context, null, null);

    /** Ends the runtime kept under key (this one) for reason; extra is not used. */
    public final void handleState(String key, String reason, Object extra) {
        com.meituan.msc.modules.reporter.MSCLogger.info("MSCEngine", "handleState", key, reason);
        EngineManager.destroyRuntime(this, reason);
    }

    /** How the runtime was preloaded ("bizPreload", "pagePreload"); null for a plain launch. */
    public volatile String preloadMode;

    /** Tells the host's launch listeners that the launch page's preload went to the service. */
    public final void notifyAppListener() {
        java.util.List<com.meituan.msc.lib.interfaces.MSCLaunchListener> listeners =
                com.meituan.msc.common.framework.MSCListenerHub.getInstance().launchListeners;
        if (listeners == null) {
            return;
        }
        for (com.meituan.msc.lib.interfaces.MSCLaunchListener listener : listeners) {
            listener.onLaunchStatus(appId, "onPagePreload");
        }
    }

    /** Hands an event to the modules listening on the runtime's event bus. */
    public final void postEvent(com.alipay.sdk.m.c0.RuntimeEvent event) {
        if (event != null) {
            eventBus.post(event.name, event.data, null);
        }
    }

    /** What the reports say of this runtime's launch: its app, route and where it came from. */
    public final java.util.Map<String, Object> getLaunchInfo() {
        java.util.Map<String, Object> info = new java.util.HashMap<>();
        info.put("mscAppId", appId);
        info.put("routePath", routePath);
        info.put("loadSource", loadSource);
        return info;
    }

    public final boolean shouldForceReport() {
        return forceReport;
    }
    private final MSCReporter reporter = new MSCReporter();
    private volatile long destroyTime;

    /** The runtime's metrics reporter; its entries carry the app id. */
    public final MSCReporter getReporter() {
        reporter.commonTag("mscAppId", appId);
        return reporter;
    }

    /** The app's launch settings (its config module). */
    public final AppConfigModule getLaunchConfig() {
        return getAppConfigModule();
    }

    public final ContainerPageManager getContainerPageManager() {
        return pageManager;
    }

    /**
     * The key the runtime's app-wide settings are kept under: its app id (the package extra
     * parameters its APIs set are read back by app id when packages are fetched).
     */
    public final String getPath() {
        return appId;
    }

    /** The reporter of the runtime's load errors. */
    public final MSCReporter getErrorReporter() {
        return getReporter();
    }

    /** The app's published version info (publish id, build id). */
    public final MscAppInfo getAppMetaInfo() {
        return appInfo;
    }

    /** The runtime's meta info: the app info module. */
    public final MscAppInfo getMetaInfoModule() {
        return appInfo;
    }

    /** When the runtime was destroyed, 0 while it lives. */
    public final long getDestroyTime() {
        return destroyTime;
    }

    /** The container that shows the runtime's top page, null when it shows none. */
    public final IContainer getContainer() {
        ContainerPageManager manager = pageManager;
        return manager == null ? null : manager.getTopContainer();
    }

    /**
     * Answers callback for a load of appId: success hands it this runtime, otherwise it fails.
     */
    @SuppressWarnings("unchecked")
    public final void handleState(boolean success, String appId, LoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (success && !destroyed) {
            callback.onSuccess(this);
        } else {
            callback.onFail("load failed: " + appId, null);
        }
    }

    /** Settings of the runtime's storage and memory. */
    public static final class RuntimeConfig {
        private volatile boolean lowStorageMode;
        /** Whether a page report with no page falls back to the app's main (entry) page. */
        private volatile boolean fallbackEnabled = true;

        public boolean isFallbackEnabled() {
            return fallbackEnabled;
        }

        public boolean isLowStorageMode() {
            return lowStorageMode;
        }

        public void setLowStorageMode(boolean lowStorageMode) {
            this.lowStorageMode = lowStorageMode;
        }

        /** The URL schemes a web-view component's requests are served from the runtime's files for. */
        public java.util.Set<String> getInterceptConfig() {
            return java.util.Collections.singleton(RuntimeFileService.FILE_PROTOCOL);
        }
    }

    /** Which renderer draws each page: the web view unless the app names another for the page. */
    public static final class RendererConfig {
        private final Map<String, RendererType> pageRenderers = new ConcurrentHashMap<>();

        public void setRendererType(String pagePath, RendererType type) {
            pageRenderers.put(plainPath(pagePath), type);
        }

        public RendererType getRendererType(String pagePath) {
            RendererType type = pagePath == null ? null : pageRenderers.get(plainPath(pagePath));
            return type != null ? type : RendererType.WEBVIEW;
        }

        private static String plainPath(String path) {
            int index = path.indexOf('?');
            return index >= 0 ? path.substring(0, index) : path;
        }
    }

    /** What the launch tells the runtime about where it came from. */
    public static final class RuntimeContext {
        private volatile boolean externalApp;

        public void setExternalAppFlag(boolean externalApp) {
            this.externalApp = externalApp;
        }

        public boolean isExternalApp() {
            return externalApp;
        }
    }
}
