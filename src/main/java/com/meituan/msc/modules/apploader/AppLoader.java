/*
 * Declares the page-loading and launch lifecycle of one mini-program runtime: starting a launch or
 * load for a target path, navigating, tracking readiness through futures and flags, and pausing,
 * resuming or destroying. Callers get it as a runtime service. InstrumentLaunchManager calls
 * startLaunch with a fresh route id and options built from the intent, and StartLaunchTask reads
 * getLaunchTracker to record launch events.
 */
package com.meituan.msc.modules.apploader;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.lib.interfaces.MSCLaunchListener;
import com.meituan.msc.modules.engine.RuntimeStateBeforeLaunch;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface AppLoader {

    List getPages();

    List<String> getPagePathsSince(long startTime);

    int getPageCount();

    CompletableFuture<Void> getReadyFuture();

    CompletableFuture getLaunchFuture();

    boolean isReady();

    boolean isLoadingFinished();

    ConcurrentHashMap<String, String> getCustomData();

    LaunchTracker getLaunchTracker();

    String getAppId();

    void navigateTo(String url, int count, boolean disablePrefetch, @NonNull NavigationOptions navigationOptions);

    /**
     * The routeId is the numeric id the caller assigned. InstrumentLaunchManager derives
     * reuseRouteMapping and options from intent parameters before calling this.
     */
    void startLaunch(String targetPath, LaunchTaskBase launchTask, int routeId,
                     long time, boolean reuseRouteMapping, @NonNull NavigationOptions options);

    void reportRoute(String route);

    void setAppId(String appId);

    void startLoad(IContainer container, String urlWithQuery, LaunchTaskBase<?> launchTask,
                   boolean disablePrefetch, boolean reusePageInMapping,
                   int packageType, long time, boolean reLaunch, boolean fromBackLaunch, boolean reLaunchAfterPageLoaded, @NonNull NavigationOptions navigationOptions);

    String getAppPath();

    boolean isStarted();

    boolean isRunning();

    boolean isPreloaded();

    boolean isPageReady();

    boolean isPageLoaded();

    boolean isReLaunch();

    boolean isLaunching();

    boolean isBackable();

    void resume();

    void pause();

    void onBackground();

    boolean isForeground();

    void destroy();

    RuntimeStateBeforeLaunch getStateBeforeLaunch();

    void setPreloadPages(List<String> pagePaths);

    void setVisible(boolean visible); // 需要设置是否visible

    void addRenderListener(MSCLaunchListener launchListener);
}
