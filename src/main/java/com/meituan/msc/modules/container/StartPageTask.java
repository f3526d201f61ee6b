/*
 * Starts the container's first page at most once per task instance, guarded by an atomic flag, and
 * records timing spans around the work. If the activity is alive and the controller is neither
 * closed nor stopped, it prepares the start and takes one of three routes: start directly when the
 * page is ready, navigate to a fusion home page when both the task and the launch params ask for
 * it, or mark the start as deferred and start directly anyway. Otherwise it closes its spans
 * tagged with a page-destroyed error.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfSpanStarter;
import com.meituan.msc.util.perf.PerfTracer;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.passport.interceptor.TrafficPrivacyHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * launch页面，只执行一次
 */
public final class StartPageTask implements Runnable {
    public final ContainerController controller;
    public final int pageId;
    public final String pageName;
    public final boolean fusionHome;
    public final long startTime;

    /**
     * The first run flips this to true; any later run sees true, logs a warning and returns
     * without doing anything.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);

    public StartPageTask(ContainerController controller, int pageId, String pageName, boolean fusionHome,
                         long startTime) {
        this.controller = controller;
        this.pageId = pageId;
        this.pageName = pageName;
        this.fusionHome = fusionHome;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        if (!started.compareAndSet(false, true)) {
            PerfSpanStarter spanStarter = PerfTracer.starter;
            String logTag = controller.logTag;
            MSCLogger.logWarning();
            return;
        }
        MSCLogger.logStart();
        ContainerController controller = this.controller;
        final int pageId = this.pageId;
        final String pageName = this.pageName;
        final boolean fusionHome = this.fusionHome;
        long startTime = this.startTime;

        // Records a zero-length marker span in this page's perf data at the moment the task body
        // begins.
        ContainerPerfTracker.getPagePerfById(pageId).startSpan("startPageTaskInnerTime").end();

        // The inner span name is the page name plus "_inner", for example "index_inner" for
        // "index", and it is closed together with the span named by the page name itself.
        String pageKey = pageName + "_inner";
        PerfTracer.startSpan(pageKey);

        MSCLogger.d(controller.logTag, "StartPage post=> ", controller, controller.isPageReady(), fusionHome, controller.launchParams.fusionHome);
        if (!controller.getActivity().isDestroyed() && !controller.isClosed() && !controller.isStopped()) {
            controller.prepareStartPage();
            if (controller.isPageReady()) {
                ContainerController.startPageDirectly(controller, startTime, pageId);
            } else if (fusionHome && controller.launchParams.fusionHome) {
                controller.prepareFusionHome();
                controller.ensureRendererReady();
                MSCLogger.d(controller.logTag, "navigateFusionHomePage");
                // 没有融合页面管理器时，Tab页面不支持以该方式启动
                if (MSCEnvHelper.getFusionPageManager() == null && controller.engine.isLaunched()
                        && controller.engine.getAppInfo().isTabPage(controller.pagePath)) {
                    TrafficPrivacyHelper.showToast("该Tab页面不支持当前启动方式");
                    MSCLogger.logInfo(controller.logTag, "HeraActivity navigateFusionHomePage");
                    controller.close();
                } else if (controller.needPostNavigate()) {
                    MSCExecutors.post(new NavigateFusionHomeTask(controller, startTime, pageId));
                } else {
                    controller.launchPage("navigateTo", startTime);
                }
            } else {
                controller.deferredStart = true;
                ContainerController.startPageDirectly(controller, startTime, pageId);
            }
            PerfTracer.endSpan(pageKey);
            PerfTracer.endSpan(pageName);
            // The "startPage" span is ended only on this live path; the destroyed branch leaves it
            // open.
            ContainerPerfTracker.getPagePerfById(pageId).endSpan("startPage").end();
        } else {
            PerfTracer.endSpan(pageKey).withArg("error", "pageDestroyed");
            PerfTracer.endSpan(pageName).withArg("error", "pageDestroyed");
        }
    }
}
