/*
 * Tracks one app's launch and lifecycle for its runtime. startLoad or startLaunch builds a graph
 * of launch tasks in the tracker and starts it from the app-route task, and onLaunched settles
 * both futures and tells the listeners once the graph ends. The page list grows through navigateTo
 * and a successful launch, is read by the path, count and back queries, and is emptied by destroy.
 * State flags are volatile fields written by the lifecycle calls and read without locks. The page
 * and listener lists are copy-on-write, so they can be walked while another thread appends.
 */
package com.meituan.msc.modules.apploader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.framework.MSCListenerHub;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.lib.interfaces.MSCLaunchListener;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.apploader.launchtasks.AppRouteTask;
import com.meituan.msc.modules.apploader.launchtasks.BundleLoadTask;
import com.meituan.msc.modules.apploader.launchtasks.DataPrefetchTask;
import com.meituan.msc.modules.apploader.launchtasks.DeepServiceInjectTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchBasePackageTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchBizPackageTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchConfigPackageTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchDomainWhiteListTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchMetaInfoTask;
import com.meituan.msc.modules.apploader.launchtasks.FetchSubBuzPkgTask;
import com.meituan.msc.modules.apploader.launchtasks.InjectBasePkgTask;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;
import com.meituan.msc.modules.apploader.launchtasks.InjectHornAndBaseInfoTask;
import com.meituan.msc.modules.apploader.launchtasks.JsThreadPriorityBoostTask2;
import com.meituan.msc.modules.apploader.launchtasks.MetricsHelper;
import com.meituan.msc.modules.apploader.launchtasks.PathCheckTask;
import com.meituan.msc.modules.apploader.launchtasks.PreParseCssTask;
import com.meituan.msc.modules.apploader.launchtasks.PreSendOnPageStartTask;
import com.meituan.msc.modules.apploader.launchtasks.ServicePreInitTask;
import com.meituan.msc.modules.apploader.launchtasks.SetLaunchPathTask;
import com.meituan.msc.modules.apploader.launchtasks.StartPageFinishTask;
import com.meituan.msc.modules.apploader.launchtasks.WebViewPreInitTask;
import com.meituan.msc.modules.apploader.launchtasks.WebViewPreloadBaseTask;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeStateBeforeLaunch;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The runtime's app loader: it runs a launch's tasks in its launch tracker, keeps the pages the
 * app opened, and its lifecycle state (started, foreground, paused, destroyed). The app's scripts
 * are not run here (the JS engine is not rebuilt), so a page counts as ready once its launch task
 * finished.
 */
public class AppLoaderImpl implements AppLoader {

    private static final String TAG = "AppLoaderImpl";

    /** One page the app opened, with the time it was opened. */
    private static final class OpenedPage {
        final String path;
        final long time;

        OpenedPage(String path, long time) {
            this.path = path;
            this.time = time;
        }
    }

    /**
     * Holds the launch's task graph; after the run, onLaunched reads the PathCheckTask's result
     * from it.
     */
    private final LaunchTracker launchTracker = new LaunchTracker("AppLoader");
    /**
     * Completes with null on a successful launch; both futures fail with the same error when the
     * launch fails.
     */
    private final CompletableFuture<Void> readyFuture = new CompletableFuture<>();
    /**
     * Completes with the checked page path, so a caller can read which page the launch settled on.
     */
    private final CompletableFuture<Object> launchFuture = new CompletableFuture<>();
    /**
     * Pages in the order they were added; iteration sees a snapshot, so a getter never fails while
     * navigateTo or onLaunched appends.
     */
    private final List<OpenedPage> pages = new CopyOnWriteArrayList<>();
    /**
     * Filled by callers through getCustomData; each listener's onLaunch gets its own HashMap copy
     * taken when the launch ends.
     */
    private final ConcurrentHashMap<String, String> customData = new ConcurrentHashMap<>();
    private final List<MSCLaunchListener> launchListeners = new CopyOnWriteArrayList<>();
    /**
     * Only its emptiness is read, by isPreloaded.
     */
    private volatile List<String> preloadPages = Collections.emptyList();
    private volatile String appId;
    private final MSCEngine engine;
    private volatile String reportedRoute;
    private volatile boolean started;
    private volatile boolean destroyed;
    private volatile boolean foreground;
    /**
     * Starts true, so isForeground follows resume and pause alone until setVisible(false) is
     * called.
     */
    private volatile boolean visible = true;
    private volatile boolean reLaunch;
    private volatile boolean pageReady;
    private volatile RuntimeStateBeforeLaunch stateBeforeLaunch = RuntimeStateBeforeLaunch.NEW;

    /** The loader of runtime: its launches pick the page through the runtime's route mapping. */
    public AppLoaderImpl(MSCEngine runtime) {
        this.engine = runtime;
        this.appId = runtime.appId;
        // The host's launch listeners (ServiceLoader) hear of every launch.
        List<MSCLaunchListener> hostListeners = MSCListenerHub.getInstance().launchListeners;
        // A hub without a listener list leaves this loader with only the listeners later added
        // through addRenderListener.
        if (hostListeners != null) {
            launchListeners.addAll(hostListeners);
        }
    }

    @Override
    public List getPages() {
        List<String> paths = new ArrayList<>();
        for (OpenedPage page : pages) {
            paths.add(page.path);
        }
        return paths;
    }

    @Override
    public List<String> getPagePathsSince(long startTime) {
        List<String> paths = new ArrayList<>();
        for (OpenedPage page : pages) {
            // The bound is inclusive: with startTime 1000, a page opened at 1000 is returned and
            // one opened at 999 is not.
            if (page.time >= startTime) {
                paths.add(page.path);
            }
        }
        return paths;
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    public CompletableFuture<Void> getReadyFuture() {
        return readyFuture;
    }

    @Override
    public CompletableFuture getLaunchFuture() {
        return launchFuture;
    }

    @Override
    public boolean isReady() {
        // A future failed by a launch error also counts as done, so the second check keeps a
        // failed launch from reading as ready.
        return readyFuture.isDone() && !readyFuture.isCompletedExceptionally();
    }

    @Override
    public boolean isLoadingFinished() {
        return launchFuture.isDone();
    }

    @Override
    public ConcurrentHashMap<String, String> getCustomData() {
        return customData;
    }

    @Override
    public LaunchTracker getLaunchTracker() {
        return launchTracker;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void navigateTo(String url, int count, boolean disablePrefetch, @NonNull NavigationOptions navigationOptions) {
        // A null or empty url records no page; the count, prefetch flag and options are not read
        // here.
        if (!TextUtils.isEmpty(url)) {
            pages.add(new OpenedPage(url, System.currentTimeMillis()));
        }
    }

    /**
     * Runs the launch's task graph in the tracker: the SetLaunchPathTask that maps targetPath
     * through the runtime's route mapping, the app's meta info, the service engine, the base and
     * business packages with their injection, the PathCheckTask that settles the page on the app's
     * config, the service and web-view pre-init, data prefetch, then launchTask and the app route.
     * The checked path becomes the first page once all of them succeeded.
     */
    @Override
    public void startLaunch(final String targetPath, LaunchTaskBase launchTask, int routeId, final long time,
                            boolean reuseRouteMapping, @NonNull NavigationOptions options) {
        // A destroyed loader starts nothing: no listener is told and neither future changes.
        if (destroyed) {
            return;
        }
        // Set before any task runs, so isLaunching reads true from here until launchFuture
        // completes.
        started = true;
        for (MSCLaunchListener listener : launchListeners) {
            listener.onLaunchStart(appId);
        }
        final SetLaunchPathTask pathTask = new SetLaunchPathTask(engine, targetPath, false);
        launchTracker.addTask(pathTask);
        // The engine's flag is set as soon as the path task is queued, before that task has run.
        engine.launchPathSet = true;
        // The JS thread runs at a raised priority through the launch, unless blink is on for it.
        JsThreadPriorityBoostTask2 boostTask = new JsThreadPriorityBoostTask2(engine, null, targetPath, true);
        launchTracker.addTask(boostTask, pathTask);
        // The app's meta info, then what depends on it: the prefetched data is cleared for the new
        // config and the launch page's prefetch is recorded.
        FetchMetaInfoTask metaInfoTask = new FetchMetaInfoTask(engine);
        launchTracker.addTask(metaInfoTask, pathTask);
        // An app whose requests are checked against its domain white list gets the list fetched
        // alongside; the task doesn't wait for it.
        FetchDomainWhiteListTask domainTask = new FetchDomainWhiteListTask(
                engine.getAppInfo() != null && engine.getAppInfo().isDomainCheckEnabled() ? appId : null);
        launchTracker.addTask(domainTask, pathTask);
        FetchConfigPackageTask configTask = new FetchConfigPackageTask(engine);
        launchTracker.addTask(configTask, metaInfoTask);
        // The service engine, with the Horn config and system info, and the base package into it.
        MetricsHelper engineTask = new MetricsHelper(engine);
        // Added with no tasks to wait on, so engine creation can start together with the path
        // task.
        launchTracker.addTask(engineTask);
        InjectHornAndBaseInfoTask hornTask = new InjectHornAndBaseInfoTask(engine);
        launchTracker.addTask(hornTask, engineTask);
        FetchBasePackageTask basePackageTask = new FetchBasePackageTask(engine);
        // Also has no tasks to wait on; the base package download runs alongside the path and
        // engine branches.
        launchTracker.addTask(basePackageTask);
        WebViewPreloadBaseTask webViewBaseTask = new WebViewPreloadBaseTask(engine);
        launchTracker.addTask(webViewBaseTask, basePackageTask);
        InjectBasePkgTask injectBaseTask = new InjectBasePkgTask(engine);
        // Base package injection needs the package, the engine and the Horn and base info already
        // in that engine.
        launchTracker.addTask(injectBaseTask, basePackageTask, engineTask, hornTask);
        // The business package (with its config), the page checked on it, its sub package and the
        // injection of both.
        FetchBizPackageTask bizPackageTask = new FetchBizPackageTask(engine, targetPath);
        launchTracker.addTask(bizPackageTask, pathTask, metaInfoTask);
        PathCheckTask pathCheckTask = new PathCheckTask(engine, routeId, targetPath, engine.getAppConfigModule());
        launchTracker.addTask(pathCheckTask, pathTask, bizPackageTask);
        FetchSubBuzPkgTask subPackageTask = new FetchSubBuzPkgTask(engine, targetPath);
        launchTracker.addTask(subPackageTask, pathCheckTask);
        InjectBuzPkgTask injectBuzTask = new InjectBuzPkgTask(engine);
        // Waiting on injectBaseTask keeps the business package from being injected before the base
        // package.
        launchTracker.addTask(injectBuzTask, injectBaseTask, subPackageTask, pathCheckTask);
        DeepServiceInjectTask deepInjectTask = new DeepServiceInjectTask(engine);
        launchTracker.addTask(deepInjectTask, injectBuzTask, pathCheckTask);
        BundleLoadTask bundleLoadTask = new BundleLoadTask(engine);
        launchTracker.addTask(bundleLoadTask, injectBuzTask, pathCheckTask);
        ServicePreInitTask servicePreInitTask = new ServicePreInitTask(engine, null);
        launchTracker.addTask(servicePreInitTask, bundleLoadTask, pathCheckTask, metaInfoTask);
        // The page's renderer side: its web view ahead, its style sheets, its early onPageStart.
        WebViewPreInitTask webViewPreInitTask = new WebViewPreInitTask(engine);
        launchTracker.addTask(webViewPreInitTask, pathCheckTask);
        PreParseCssTask cssTask = new PreParseCssTask(engine, 0);
        launchTracker.addTask(cssTask, pathCheckTask, metaInfoTask);
        PreSendOnPageStartTask preSendTask = new PreSendOnPageStartTask(engine);
        launchTracker.addTask(preSendTask, webViewPreInitTask, pathCheckTask, metaInfoTask);
        DataPrefetchTask prefetchTask = new DataPrefetchTask(engine, 0, time, false);
        // The prefetch waits on the most tasks of any here, including the domain list and the
        // priority boost that nothing else waits on.
        launchTracker.addTask(prefetchTask, pathTask, metaInfoTask, configTask, domainTask, boostTask, pathCheckTask);
        StartPageFinishTask finishTask = new StartPageFinishTask(routeId);
        // The join point: the launch counts as finished only once every branch (service, web view,
        // styles, early onPageStart, prefetch) has completed.
        launchTracker.addTask(finishTask, deepInjectTask, servicePreInitTask, webViewBaseTask, cssTask, preSendTask,
                prefetchTask);
        // The app route runs after the caller's launch task when one is given, otherwise directly
        // after finishTask.
        LaunchTaskBase<?> before = finishTask;
        if (launchTask != null) {
            launchTracker.addTask(launchTask, finishTask);
            before = launchTask;
        }
        // The app route: onAppRoute for the page a container's LaunchPageTask opens.
        AppRouteTask appRouteTask = new AppRouteTask(engine, routeId);
        launchTracker.addTask(appRouteTask, before);
        // Starting from the app-route task runs it together with everything it waits on. On
        // success the page is the PathCheckTask's result, which may differ from targetPath; on
        // failure targetPath is handed over but the error branch does not use it.
        LaunchTracker.startTask(launchTracker, appRouteTask).whenComplete((tracker, error) ->
                onLaunched(error == null ? launchTracker.getTaskResult(pathCheckTask) : targetPath, time, error));
    }

    private void onLaunched(String targetPath, long time, Throwable error) {
        // On failure no page is recorded and pageReady stays false; String.valueOf turns a null
        // message into the text "null" for the listeners.
        if (error != null) {
            MSCLogger.error(TAG, "launch failed", appId, error);
            readyFuture.completeExceptionally(error);
            launchFuture.completeExceptionally(error);
            for (MSCLaunchListener listener : launchListeners) {
                listener.onLaunchError(appId, String.valueOf(error.getMessage()));
            }
            return;
        }
        // An empty checked path still completes both futures; it only adds no page.
        if (!TextUtils.isEmpty(targetPath)) {
            pages.add(new OpenedPage(targetPath, time));
        }
        // Set before the futures complete, so code run on readyFuture's completion already sees
        // isPageReady true.
        pageReady = true;
        readyFuture.complete(null);
        launchFuture.complete(targetPath);
        for (MSCLaunchListener listener : launchListeners) {
            // Each listener gets onLaunch then onLaunchEnd before the next listener is called.
            listener.onLaunch(appId, targetPath, new HashMap<String, Object>(customData));
            listener.onLaunchEnd(appId, targetPath);
        }
    }

    @Override
    public void reportRoute(String route) {
        reportedRoute = route;
    }

    @Override
    public void startLoad(IContainer container, String urlWithQuery, LaunchTaskBase<?> launchTask, boolean disablePrefetch,
                          boolean reusePageInMapping, int packageType, long time, boolean reLaunch, boolean fromBackLaunch,
                          boolean reLaunchAfterPageLoaded, @NonNull NavigationOptions navigationOptions) {
        // Stored before the launch starts so isReLaunch answers for this launch; the launch runs
        // with route id 0.
        this.reLaunch = reLaunch;
        startLaunch(urlWithQuery, launchTask, 0, time, reusePageInMapping, navigationOptions);
    }

    @Override
    public String getAppPath() {
        return reportedRoute;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isRunning() {
        // False before the first launch and after destroy.
        return started && !destroyed;
    }

    @Override
    public boolean isPreloaded() {
        return !preloadPages.isEmpty();
    }

    @Override
    public boolean isPageReady() {
        return pageReady;
    }

    @Override
    public boolean isPageLoaded() {
        // True only after a successful launch that recorded a page or a navigateTo; destroy
        // empties the list and makes it false.
        return pageReady && !pages.isEmpty();
    }

    @Override
    public boolean isReLaunch() {
        return reLaunch;
    }

    @Override
    public boolean isLaunching() {
        // False before any launch and after the launch either succeeded or failed.
        return started && !launchFuture.isDone();
    }

    @Override
    public boolean isBackable() {
        // Needs at least two pages, e.g. the launch page plus one navigateTo.
        return pages.size() > 1;
    }

    @Override
    public void resume() {
        foreground = true;
    }

    @Override
    public void pause() {
        foreground = false;
    }

    @Override
    public void onBackground() {
        foreground = false;
    }

    @Override
    public boolean isForeground() {
        // Foreground needs both a resume after any pause or background and visibility.
        return foreground && visible;
    }

    @Override
    public void destroy() {
        // Neither future is completed here, so waiters on a launch still in progress are not
        // released by destroy.
        destroyed = true;
        foreground = false;
        pages.clear();
    }

    @Override
    public RuntimeStateBeforeLaunch getStateBeforeLaunch() {
        return stateBeforeLaunch;
    }

    public void setStateBeforeLaunch(RuntimeStateBeforeLaunch state) {
        this.stateBeforeLaunch = state;
    }

    @Override
    public void setPreloadPages(List<String> pagePaths) {
        // Stores a copy, so later changes to the caller's list do not change isPreloaded; null
        // becomes an empty list.
        preloadPages = pagePaths != null ? new ArrayList<>(pagePaths) : Collections.<String>emptyList();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void addRenderListener(MSCLaunchListener launchListener) {
        // Null is ignored; a listener added after a launch ended hears only later launches.
        if (launchListener != null) {
            launchListeners.add(launchListener);
        }
    }
}
