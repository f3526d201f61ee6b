package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageView2;
import com.meituan.msc.modules.page.render.webview.WebViewCacheManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.AppConfigModule;

/**
 * Runs one container: binds it to its app's runtime, keeps its page stack and opens the first
 * page. The pages' content comes from the JS engine, which is not rebuilt; the stack, paths and
 * runtime binding are kept here.
 */
public class ContainerController {

    public final String logTag = "ContainerController@" + Integer.toHexString(hashCode());
    public final Activity activity;
    public final String appId;
    public final LaunchParams launchParams;
    public volatile MSCEngine engine;
    public volatile String pagePath;
    private final PageView2 pageManager = new PageView2();
    private volatile ViewGroup rootContainer;
    private final long requestTime = System.currentTimeMillis();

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
     * Binds the runtime of the app and opens targetPath, or the app's entry page when it is
     * empty; a launch the container starts maps it through the runtime's route mapping first.
     */
    public final void start(ViewGroup root, String targetPath) {
        rootContainer = root;
        engine = EngineManager.getOrCreateRuntime(appId, targetPath, new ContainerUrlParams(activity.getIntent()),
                launchParams, true, launchParams.isReload(), false);
        String path = targetPath;
        if (TextUtils.isEmpty(path)) {
            AppConfigModule config = engine.getAppConfigModule();
            path = config != null ? config.getEntryPath() : null;
        }
        AppLoader loader = engine.getModule(AppLoader.class);
        if (loader != null && !loader.isStarted()) {
            // No launch ran before the container (the instrument launch is off): the container
            // starts the runtime's launch and opens the page it settles on.
            final String requested = path;
            loader.startLoad(null, path, null, false, false, 0, requestTime, false, false, false,
                    new NavigationOptions.Builder().build());
            loader.getLaunchFuture().whenComplete((launched, error) ->
                    openPage(error == null ? (String) launched : requested));
        } else {
            openPage(path);
        }
    }

    private void openPage(String path) {
        pagePath = path;
        if (!TextUtils.isEmpty(path)) {
            pageManager.navigateTo(path, System.currentTimeMillis(), new NavigationOptions.Builder().build());
        } else {
            MSCEnvHelper.notifyPageLoadFailed(activity, appId, "noPage", null);
        }
        MSCLogger.info(logTag, "openPage", appId, path);
    }

    public final String getAppId() {
        return appId;
    }

    public final String getPagePath() {
        PageView2.Page top = pageManager.getTopPage();
        return top != null ? top.getPagePath() : pagePath;
    }

    public final MSCEngine getEngine() {
        return engine;
    }

    public final PageView2 getPageManagerModule() {
        return pageManager;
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
}
