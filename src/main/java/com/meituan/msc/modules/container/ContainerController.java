package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageStackManager;
import com.meituan.msc.modules.page.PageView2;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.WebViewCacheManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppConfigModule;
import com.meituan.msc.util.perf.PerfTracer;

import java.util.Collections;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.meituan.msc.common.framework.interfaces.FrameworkContext;
import com.meituan.msc.common.lib.IContainerActivity;
import com.meituan.msc.modules.api.input.InputEventListener;
import com.meituan.msc.modules.page.LegacyPage;
import com.meituan.msc.modules.page.PageCommandTarget;
import com.meituan.msc.modules.page.PageLayoutSpec;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.widget.BaseLoadingAndErrorView;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msi.bean.ErrorInfo;
import com.meituan.passport.interceptor.TrafficPrivacyHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one container: binds it to its app's runtime, keeps its page stack and opens the first
 * page. The pages' content comes from the JS engine, which is not rebuilt; the stack, paths and
 * runtime binding are kept here.
 */
public class ContainerController implements IContainer {

    public final String logTag = "ContainerController@" + Integer.toHexString(hashCode());
    public final Activity activity;
    public final String appId;
    public volatile LaunchParams launchParams;
    public volatile MSCEngine engine;
    public volatile String pagePath;
    /** The container's page stack; released after a load error. */
    public final PageView2 pageRuntime = new PageView2();
    /** The views of the container's pages; made when the container starts on its runtime. */
    public volatile PageStackManager pageStack;
    private volatile ViewGroup rootContainer;
    private final long requestTime = System.currentTimeMillis();
    /** The id the container's first page is traced under. */
    public final int pageId = System.identityHashCode(this);
    /** How the container was opened, reported once it opens: the intent's uri, else the app id. */
    public volatile String openInfo;
    /** The page was started before the runtime's launch ran: it opens once the launch ends. */
    public volatile boolean deferredStart;
    /** Set between the activity's onStop and onStart. */
    public volatile boolean stopped;
    private volatile boolean closed;
    private volatile LaunchReporter launchReporter;
    /** The page's loading and error view; null when the container shows none. */
    public volatile BaseLoadingAndErrorView loadingView;
    /** Set once the container is relaunched after a load error. */
    public volatile boolean isRetrying;
    private final List<InputEventListener> inputEventListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> extras = new ConcurrentHashMap<>();

    public ContainerController(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
        this.launchParams = new LaunchParams(activity.getIntent());
    }

    /** The app id an intent opens: its "appId" extra, else the uri's appId parameter. */
    public static String getAppId(Intent intent) {
        if (intent == null) {
            return null;
        }
        String appId = intent.getStringExtra("appId");
        if (TextUtils.isEmpty(appId) && intent.getData() != null) {
            appId = intent.getData().getQueryParameter("appId");
        }
        return appId;
    }

    /**
     * Points the container that intent opens at the launched runtime's app and page: the
     * container binds to the runtime kept for appId when it starts.
     */
    public static void openContainer(Context context, Intent intent, MSCEngine runtime, String appId,
                                     String targetPath, WebViewCacheManager.WebViewCreateScene scene) {
        intent.putExtra("appId", appId);
        if (!TextUtils.isEmpty(targetPath)) {
            intent.putExtra("targetPath", targetPath);
        }
        MSCLogger.info("ContainerController", "openContainer", appId, targetPath, scene, runtime.engineId);
    }

    /**
     * Binds the runtime of the app, joins its container stack and opens targetPath, or the app's
     * entry page when it is empty; a launch the container starts maps it through the runtime's
     * route mapping first.
     * The open is reported off the main thread, the style sheets are pre-parsed, and the start page
     * task opens the page.
     */
    public final void start(ViewGroup root, String targetPath) {
        rootContainer = root;
        launchParams = new LaunchParams(activity.getIntent());
        engine = EngineManager.getOrCreateRuntime(appId, targetPath, new ContainerUrlParams(activity.getIntent()),
                launchParams, true, launchParams.isReload(), false);
        ContainerPageManagerImpl.of(engine).attach(this);
        pageStack = new PageStackManager(activity, engine);
        pageRuntime.attach(pageStack, root);
        pagePath = targetPath;
        openInfo = launchParams.getRoute() != null ? launchParams.getRoute() : appId;
        ContainerPerfTracker.startSession(String.valueOf(pageId), requestTime);
        MSCExecutors.execute(new ContainerOpenRunnable(this, requestTime, isPageReady() ? 1 : 0));
        new CssPreParseTask(this).run();
        String pageName = "startPage@" + pageId;
        PerfTracer.startSpan(pageName);
        new StartPageTask(this, pageId, pageName, launchParams.fusionHome, requestTime).run();
    }

    /**
     * Whether the page can open at once: the runtime's launch ran (or runs) before the container,
     * as the instrument launch starts it.
     */
    public final boolean isPageReady() {
        AppLoader loader = engine.getModule(AppLoader.class);
        return loader == null || loader.isStarted();
    }

    /** Settles the page the start opens: the target path, else the entry page once it is known. */
    public final void prepareStartPage() {
        if (TextUtils.isEmpty(pagePath)) {
            AppConfigModule config = engine.getAppConfigModule();
            pagePath = config != null ? config.getEntryPath() : null;
        }
    }

    /** Marks the page's trace: the page opens as the fused home page. */
    public final void prepareFusionHome() {
        ContainerPerfTracker.getPagePerfById(pageId).markInstant("prepareFusionHome");
    }

    /** Makes the page's web view ahead when a web view renders it and none was made yet. */
    public final void ensureRendererReady() {
        if (TextUtils.isEmpty(pagePath) || engine.getAppInfo().getRendererType(pagePath) != RendererType.WEBVIEW
                || engine.getWebViewPreloader().hasPreInit(pagePath)) {
            return;
        }
        engine.getWebViewPreloader().preInit(activity, Collections.singletonList(pagePath));
    }

    /** Navigation runs inline on the main thread and is posted there from any other thread. */
    public final boolean needPostNavigate() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /** Opens the start page at once. */
    public static void startPageDirectly(ContainerController controller, long startTime, int pageId) {
        controller.launchPage("appLaunch", startTime);
    }

    /**
     * Opens the start page (openType tells how it was asked for). When no launch ran before the
     * container (the instrument launch is off), the container starts the runtime's launch and
     * opens the page it settles on.
     */
    public final void launchPage(final String openType, long startTime) {
        AppLoader loader = engine.getModule(AppLoader.class);
        if (loader != null && !loader.isStarted()) {
            final String requested = pagePath;
            loader.startLoad(null, requested, new LaunchPageTask(this, startTime), false, false, 0, startTime, false, false, false,
                    new NavigationOptions.Builder().build());
            // The launch ends on a worker thread; the page and its views are made on the main thread.
            loader.getLaunchFuture().whenComplete((launched, error) -> MSCExecutors.postOnUiThread(() -> {
                if (!isClosed()) {
                    openPage(openType, error == null ? (String) launched : requested);
                }
            }));
        } else {
            openPage(openType, pagePath);
        }
    }

    private void openPage(String openType, String path) {
        pagePath = path;
        if (!TextUtils.isEmpty(path)) {
            pageRuntime.open(path, System.currentTimeMillis(), openType);
            com.meituan.msc.modules.page.PageReporter.create().reportLoadSuccess(this);
        } else {
            MSCEnvHelper.notifyPageLoadFailed(activity, appId, "noPage", null);
        }
        MSCLogger.info(logTag, "openPage", openType, appId, path, deferredStart);
    }

    /** The activity container fills its screen; it is never a widget embedded in a host screen. */
    public final boolean isWidget() {
        return false;
    }

    /** Closes the container: its activity finishes. */
    public final void close() {
        closed = true;
        activity.finish();
    }

    public final boolean isClosed() {
        return closed || activity.isFinishing();
    }

    public final boolean isStopped() {
        return stopped;
    }

    /** The reporter of this container's opens and loads, made for its runtime on first use. */
    public final LaunchReporter getLaunchReporter() {
        if (launchReporter == null) {
            launchReporter = LaunchReporter.create(null, engine, null, appId, launchParams.isReload());
        }
        return launchReporter;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getPagePath() {
        PageView2.Page top = pageRuntime.getTopPage();
        return top != null ? top.getPagePath() : pagePath;
    }

    public final MSCEngine getEngine() {
        return engine;
    }

    public final PageView2 getPageManagerModule() {
        return pageRuntime;
    }

    public final ViewGroup getRootContainer() {
        return rootContainer;
    }

    /** The frame the container's pages are put in; null before start. */
    public final ViewGroup getContainerView() {
        return rootContainer;
    }

    /** The container's exit animation ended: the activity finishes next. */
    public final void onFinishAnimationEnd() {
        MSCLogger.info(logTag, "onFinishAnimationEnd", appId, getPagePath());
    }

    public final Intent getIntent() {
        return activity.getIntent();
    }

    public final Activity getActivity() {
        return activity;
    }

    public final long getRequestTime() {
        return requestTime;
    }

    /** The page the container shows: the page on top of its stack; null before one is attached. */
    public final PageView getCurrentPageModule() {
        return pageRuntime.getCurrentPageModule();
    }

    /** The reporter of the container's opens and loads. */
    public final PageReporter getReporter() {
        return getLaunchReporter();
    }

    /** The loading view starts below the container's top margin (a half-page container has one). */
    public final int getLoadingTopMargin() {
        return activity instanceof MSCActivity ? ((MSCActivity) activity).getTopMargin() : 0;
    }

    /** The loading view shows at once while the runtime's launch is still to run, else after a delay. */
    public final boolean shouldShowLoadingImmediately() {
        return engine == null || !isPageReady();
    }

    /** A load error clears the loading state: a deferred page open no longer happens. */
    public final void resetLoadingState() {
        deferredStart = false;
    }

    /** The page a failed load falls back to: the app's entry page; null while it is unknown. */
    public final String getFallbackPath() {
        AppConfigModule config = engine != null ? engine.getAppConfigModule() : null;
        return config != null ? config.getEntryPath() : null;
    }

    /** Tells the page load listeners that the container failed to load, with the page it falls back to. */
    public final void showErrorPage(String fallbackPath) {
        MSCLogger.info(logTag, "showErrorPage", appId, fallbackPath);
        Map<String, Object> extra = new java.util.HashMap<>();
        extra.put("fallbackPath", fallbackPath);
        MSCEnvHelper.notifyPageLoadFailed(activity, appId, "loadError", extra);
    }

    /** The full-screen container's retry view is a prompt to try again. */
    public final void showRetryView() {
        TrafficPrivacyHelper.showToast("加载失败，请重试");
    }

    /** Closes the page on top; the container closes when it was the last one. */
    public final void closeCurrentPage(long time) {
        MSCLogger.info(logTag, "closeCurrentPage", appId, time);
        if (!pageRuntime.navigateBack()) {
            close();
        }
    }

    /** Starts the container again with intent, on a new runtime when the old one was destroyed. */
    public final void relaunch(Intent intent) {
        isRetrying = true;
        activity.setIntent(intent);
        pageRuntime.release();
        launchReporter = null;
        start(rootContainer, intent.getStringExtra("targetPath"));
    }

    @Override
    public final IContainerActivity getDelegate() {
        return activity instanceof IContainerActivity ? (IContainerActivity) activity : null;
    }

    @Override
    public final boolean isEmbedded() {
        return isWidget();
    }

    @Override
    public final boolean isPageVisible() {
        return !stopped && !isClosed();
    }

    /** Returns whether the visibility changed. */
    @Override
    public final boolean updateVisibility(boolean visible) {
        boolean changed = stopped == visible;
        stopped = !visible;
        return changed;
    }

    @Override
    public final String getPageTitle() {
        CharSequence title = activity.getTitle();
        return title != null ? title.toString() : null;
    }

    @Override
    public final void setPageTitle(String title) {
        activity.setTitle(title);
    }

    @Override
    public final boolean isPaused() {
        return stopped;
    }

    @Override
    public final boolean isResumed() {
        return !stopped && !isClosed();
    }

    @Override
    public final void addInputEventListener(InputEventListener inputEventListener) {
        inputEventListeners.add(inputEventListener);
    }

    @Override
    public final void removeInputEventListener(InputEventListener inputEventListener) {
        inputEventListeners.remove(inputEventListener);
    }

    @Override
    public final void reload() {
        relaunch(getIntent());
    }

    @Override
    public final boolean canGoBack() {
        return pageRuntime.getPageCount() > 1;
    }

    @Override
    public final Lifecycle.State getLifecycleState() {
        return activity instanceof LifecycleOwner
                ? ((LifecycleOwner) activity).getLifecycle().getCurrentState() : Lifecycle.State.INITIALIZED;
    }

    @Override
    public final boolean isFullScreen() {
        return !isWidget();
    }

    @Override
    public final int getContainerId() {
        return pageId;
    }

    /** The activity container is the only one on its stack. */
    @Override
    public final int getStackIndex() {
        return 0;
    }

    /** Alone on its stack, the activity container is always its top. */
    @Override
    public final boolean isTopPage() {
        return true;
    }

    @Override
    public final ContainerHost getContainerHost() {
        return activity instanceof ContainerHost ? (ContainerHost) activity : null;
    }

    @Override
    public final ViewGroup.LayoutParams createLayoutParams(PageLayoutSpec pageLayoutSpec) {
        return new FrameLayout.LayoutParams(pageLayoutSpec.width, pageLayoutSpec.height);
    }

    @Override
    public final boolean isTransparent() {
        return activity instanceof MSCActivity && ((MSCActivity) activity).isTranslucent();
    }

    @Override
    public final void resumePage() {
        stopped = false;
    }

    @Override
    public final void pause() {
        stopped = true;
    }

    @Override
    public final void recreatePage() {
        activity.recreate();
    }

    @Override
    public final boolean isInitialized() {
        return engine != null;
    }

    @Override
    public final boolean isLoaded() {
        return pageRuntime.getPageCount() > 0;
    }

    @Override
    public final boolean isInForeground() {
        return !stopped;
    }

    @Override
    public final boolean isCreated() {
        return getLifecycleState().isAtLeast(Lifecycle.State.CREATED);
    }

    @Override
    public final boolean isStarted() {
        return getLifecycleState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public final boolean isPageResumed() {
        return getLifecycleState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /** The JS framework is not rebuilt: the container has no framework context. */
    @Override
    public final FrameworkContext getFrameworkContext() {
        return null;
    }

    /** The stand-in renderer's pages take no page commands. */
    @Override
    public final PageCommandTarget getCurrentPage() {
        return null;
    }

    @Override
    public final void handleIntent(Intent intent) {
        activity.setIntent(intent);
    }

    @Override
    @Deprecated
    public final LegacyPage getLegacyPage() {
        return null;
    }

    @Override
    public final boolean isAnimating() {
        return false;
    }

    @Override
    public final boolean hasPermission(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public final long getStartTime() {
        return requestTime;
    }

    @Override
    public final Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public final void startActivityWithCallback(Intent intent, int requestCode, Bundle options, ErrorInfo info) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    /**
     * The launch's page task: the page this container launches (the launch's checked path, else
     * the container's), as the app route (onAppRoute) reports it; the first page of a launch
     * replaces none.
     */
    public static final class LaunchPageTask
            extends com.meituan.msc.common.aov_task.task.LaunchTaskBase<com.meituan.msc.modules.page.render.AppRouteParam> {
        public final ContainerController controller;
        public final long startTime;

        public LaunchPageTask(ContainerController controller, long startTime) {
            super("LaunchPageTask");
            this.controller = controller;
            this.startTime = startTime;
        }

        @Override
        public com.meituan.msc.common.support.java.util.concurrent.CompletableFuture<com.meituan.msc.modules.page.render.AppRouteParam> execute(
                com.meituan.msc.common.aov_task.context.TaskContext context) {
            com.meituan.msc.common.aov_task.task.LaunchTaskBase<?> pathCheck = context.findTaskByClass(
                    com.meituan.msc.modules.apploader.launchtasks.PathCheckTask.class);
            String path = pathCheck != null ? context.getResult(
                    (com.meituan.msc.modules.apploader.launchtasks.PathCheckTask) pathCheck) : controller.getPagePath();
            return com.meituan.msc.common.support.java.util.concurrent.CompletableFuture.completedFuture(
                    new com.meituan.msc.modules.page.render.AppRouteParam(path, controller.pageId,
                            startTime, "appLaunch", false, null));
        }
    }
}
