/*
 * Sends the app-route notification for a page once the page-launch task or the route-page task in
 * the same launch context has produced an AppRouteParam. It reads that parameter and, unless the
 * route is a replace, injects a launch start time into the JS service. It then calls
 * AppStateModule.onAppRoute, marks the render event on the routed page and injects that page's
 * render-metrics sampling config. Finally it records a perf instant and an error-reporter stage,
 * closes the parameter's container if present, and flushes. The future is completed before return
 * in both branches, so dependent tasks never wait on it past this call.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.utils.JsonUtils;
import com.meituan.msc.modules.MSCFlushManager;
import com.meituan.msc.modules.api.legacy.appstate.AppStateModule;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerPerfTracker;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.BaseJSEngineServiceModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.route.RoutePageTask;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfSpanStarter;
import com.meituan.msc.util.perf.PerfTracer;

public final class AppRouteTask extends AsyncLaunchTask<Void> {

    public final MSCEngine engine;
    /**
     * Used only to look up the perf tracker for the send_app_route mark; routing itself uses the
     * page id carried by AppRouteParam.
     */
    public final int pageId;

    public AppRouteTask(final MSCEngine engine, final int pageId) {
        super("AppRouteTask");
        this.engine = engine;
        this.pageId = pageId;
    }

    @Override
    public final CompletableFuture<Void> executeTask(TaskContext context) {
        // The launch-page task is checked first, so when both tasks are in the context its result
        // wins over the route-page task's.
        final LaunchTaskBase<?> launchPageTask = context.findTaskByClass(ContainerController.LaunchPageTask.class);
        final LaunchTaskBase<?> routePageTask = context.findTaskByClass(RoutePageTask.class);

        final AppRouteParam appRouteParam;
        if (launchPageTask != null) {
            MSCLogger.log("AppRouteTask", "AppRouteTask from launch");
            appRouteParam = context.getResult((ContainerController.LaunchPageTask) launchPageTask);
        } else if (routePageTask != null) {
            MSCLogger.log("AppRouteTask", "AppRouteTask from route");
            appRouteParam = context.getResult((RoutePageTask) routePageTask);
        } else {
            // With neither task in the context, control reaches the warn branch below and the task
            // completes without routing.
            appRouteParam = null;
        }

        final CompletableFuture<Void> future = new CompletableFuture<>();
        if (appRouteParam != null) {
            // A replace counts as an existing initial page, so the start-time global below is
            // injected only when isReplace is false.
            boolean hasInitPage = appRouteParam.isReplace();
            final String launchType = appRouteParam.getLaunchType();
            final long startTime = appRouteParam.getStartTime();

            final BaseJSEngineServiceModule serviceEngineModule = engine.getModule(ServiceEngineModule.class);
            if (serviceEngineModule != null) {
                if (!hasInitPage) {
                    // Example: launchType "reLaunch" writes startTime to __appReLaunchStartTime;
                    // any other value, null included, writes __appLaunchStartTime.
                    String key = "reLaunch".equals(launchType) ? "__appReLaunchStartTime" : "__appLaunchStartTime";
                    serviceEngineModule.injectGlobalField(key, String.valueOf(startTime));
                }
            } else {
                MSCLogger.log("AppRouteTask", "Cancel_injectGlobalField_When_AppService_Is_Null");
            }

            final String path = appRouteParam.getRoutePath();
            final int routePageId = appRouteParam.getPageId();
            IContainer iContainer = appRouteParam.getContainer();

            final AppStateModule appState = engine.getModule(AppStateModule.class);
            // Taken before onAppRoute runs, so the send_app_route mark records when sending began
            // rather than when the call and its logging finished.
            final long sendTime = System.currentTimeMillis();
            final PerfSpanStarter spanStarter = PerfTracer.starter;
            if (appState != null) {
                appState.onAppRoute(path, routePageId);
                //截断过长字符串
                MSCLogger.log("AppRouteTask", "Real_Send_OnAppRoute", path == null || path.length() >= 4000 ? "too long..." : path, routePageId);

                // 标记onAppRoute里面进行的渲染动作
                ContainerPageManager containerPageManager = engine.getContainerPageManager();
                if (containerPageManager != null) {
                    // The page is looked up with the route's page id, and only a found page gets
                    // the render mark and metrics config.
                    PageView page = containerPageManager.getPageByIndex(routePageId);
                    if (page != null) {
                        PageRenderer renderer = page.getRenderer();
                        System.currentTimeMillis();
                        renderer.markEvent("on_app_route");
                        if (page.getRenderer().renderConfig.enabled) {
                            int sampleFlag = page.getRenderer().renderConfig.sampled ? 1 : 0;
                            // Only a config marked sampled registers the renderer's hash on the
                            // engine; a flag raised below because the engine is not render-ready
                            // does not register it.
                            if (sampleFlag != 0) {
                                engine.setCMetricsPageHash(page.getRenderer().hashCode());
                            }
                            // Example: sampled false and engine not render-ready gives flag 1 with
                            // no page hash set; sampled false and render-ready gives 0.
                            if (sampleFlag == 0 && !engine.isRenderReady()) {
                                sampleFlag = 1;
                            }
                            MSCLogger.log("AppRouteTask", "injectGlobalField", String.format("%s=%s", "msi_CMetrics_config", JsonUtils.keyValueJson("CMetricsSample", Integer.valueOf(sampleFlag)).toString()));
                            // Skipped when the service engine module is absent.
                            if (serviceEngineModule != null) {
                                // Injects the same JSON string that was logged just above; without
                                // a service module the config is only logged.
                                serviceEngineModule.injectGlobalField("msi_CMetrics_config",
                                        JsonUtils.keyValueJson("CMetricsSample", sampleFlag).toString());
                            }
                        }
                    }
                }
            } else {
                // Without AppStateModule no route is sent and no render mark or metrics config is
                // set, but the perf mark, stage record, container close and flush below still run.
                MSCLogger.log("AppRouteTask", "Cancel_Send_OnAppRoute_When_AppStateModule_Is_Null", path, routePageId);
            }

            // 打点上报
            ContainerPerfTracker.getPagePerfById(this.pageId)
                    .markInstantAt("send_app_route", sendTime)
                    .commit();

            engine.getErrorReporter().recordStage("App_Router");
            if (iContainer != null) {
                iContainer.close();
            }
            // getInstance is checked for null before flushing, so a missing flush manager just
            // skips the flush.
            if (MSCFlushManager.getInstance() != null) {
                MSCFlushManager.getInstance().flush();
            }
            future.complete(null);
        } else {
            // A null parameter still completes the future normally, so the launch flow continues
            // without a route.
            MSCLogger.warn("AppRouteTask", "appRouteParam is null");
            future.complete(null);
        }
        return future;
    }

}
