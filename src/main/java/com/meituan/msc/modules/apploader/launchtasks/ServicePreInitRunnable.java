/*
 * Body of ServicePreInitTask, run on that task's own executor thread, that reports a page preload
 * to the JS side and settles the task's future. It takes the page path from PathCheckTask's result
 * or the app's default path, and resolves that page's renderer type and tab status. It puts these
 * and the FetchMetaInfoTask's app meta info in a map, passes it as JSON to
 * AppStateModule.reportPagePreload, then notifies the engine's app listener. The future is
 * completed with null on every path that returns normally, early exits included.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.msc.common.abtest.ABTestFlags;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.utils.JsonUtils;
import com.meituan.msc.modules.api.legacy.appstate.AppStateModule;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.util.perf.PerfTracer;

import java.util.HashMap;
import java.util.Map;

public final class ServicePreInitRunnable implements Runnable {

    /**
     * Owned by ServicePreInitTask, which returns it; this runnable is the only one that completes
     * it.
     */
    public final CompletableFuture future;
    public final TaskContext context;
    /**
     * The owning task, which supplies the engine and preloadScene.
     */
    public final ServicePreInitTask listener;


    @Override
    public final void run() {
        // With the rollback flag off, an app config whose launch flow is not ready ends the task
        // without any report.
        if (!MSCHornRollbackConfig.isRollbackPreInitReadyCheck() && !listener.engine.getAppConfig().isLaunchFlowReady()) {
            future.complete(null);
            return;
        }
        PerfTracer.begin("ServicePreInitTask");
        RendererType renderType = RendererType.WEBVIEW;

        String path = null;
        final LaunchTaskBase<?> pathCheckTask = context.findTaskByClass(PathCheckTask.class);
        if (pathCheckTask != null) {
            path = context.getResult((PathCheckTask) pathCheckTask);
        }
        // A missing PathCheckTask or an empty result falls back to the app's default path.
        if (TextUtils.isEmpty(path)) {
            path = listener.engine.getAppState().getDefaultPath();
        }

        renderType = listener.engine.getAppState().getRendererType(path);
        final LaunchTaskBase<?> fetchMetaInfoTask = context.findTaskByClass(FetchMetaInfoTask.class);
        // Without the meta-info task in the context, nothing is reported and the future completes
        // with null.
        if (fetchMetaInfoTask == null) {
            MSCLogger.log("ServicePreInitTask", "fetchMetaInfoTask is null");
            future.complete(null);
            return;
        }
        final AppMetaInfo appMetaInfo = context.getResult((FetchMetaInfoTask) fetchMetaInfoTask);
        final AppStateModule appState = listener.engine.getModule(AppStateModule.class);
        final Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        // Any renderer type other than WEBVIEW is reported as "native".
        map.put("engineType", renderType == RendererType.WEBVIEW ? "webview" : "native");
        map.put("isTab", listener.engine.getAppConfig().isTabPage(path));
        map.put("appId", appMetaInfo.getAppId());
        // Under the split-chunk flag the preload scene is added, and a "bizPreload" engine mode is
        // switched to "pagePreload".
        if (ABTestFlags.isSplitChunkOptEnabled()) {
            map.put("preloadScene", listener.preloadScene);
            if ("bizPreload".equals(listener.engine.preloadMode)) {
                listener.engine.preloadMode = "pagePreload";
            }
        }
        map.put("appName", appMetaInfo.getAppName());
        map.put("version", appMetaInfo.getVersion());
        map.put("buildId", appMetaInfo.getBuildId());
        map.put("publishId", appMetaInfo.getPublishId());
        map.put("openType", "appLaunch");
        appState.reportPagePreload(JsonUtils.mapToJson(map).toString());
        listener.engine.notifyAppListener();
        if (!MSCHornRollbackConfig.isRollbackPagePreloadLog()) {
            MSCLogger.log("ServicePreInitTask", "AppListener-onPagePreload sent");
        }
        PerfTracer.end("ServicePreInitTask");
        future.complete(null);
    }

    public ServicePreInitRunnable(final ServicePreInitTask listener, final CompletableFuture future, final TaskContext context) {
        super();
        this.listener = listener;
        this.future = future;
        this.context = context;
    }
}
