/*
 * Sends one preload outcome metric per call for an MSC engine. The reporter takes its report
 * context from the engine at construction. reportPreloadResult samples memory, tags the record
 * with page, type, error code, engine load data and engine-manager counts, adds tags for the
 * preload type, then reports. reportBasePreload sends base SDK preloads through the same path.
 */
package com.meituan.msc.modules.preload;

import android.text.TextUtils;

import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.common.utils.ResourceWatermarkUtils;
import com.meituan.msc.modules.engine.EngineLoadReporter;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msc.modules.reporter.ReportUtils;

import java.util.ArrayList;

public final class PreloadReporter extends PageReporter {

    public PreloadReporter(MSCEngine mscEngine) {
        super(ReportUtils.forEngine(mscEngine));
    }

    public static PreloadReporter create(MSCEngine mscEngine) {
        return new PreloadReporter(mscEngine);
    }

    public final void reportPreloadResult(MSCEngine mscEngine, String pagePath, String bizPreloadScene,
                                          String preloadType, int errorCode) {
        // Memory is sampled when the result is reported, before the record is built.
        long libc = ResourceWatermarkUtils.getLibcMemByte();
        long java = ResourceWatermarkUtils.getJavaMemByte();
        EngineLoadReporter engineLoadReporter = mscEngine.getLoadReporter();

        ReportBuilder reportBuilder = record("msc.runtime.preload.success.rate");
        // Every event has value 1.0, so the success rate comes from the errorCode tag.
        reportBuilder.value(1.0);
        reportBuilder.tag("pagePath", pagePath);
        reportBuilder.tag("preloadType", preloadType);
        reportBuilder.tag("errorCode", errorCode);
        reportBuilder.tag("loadType", mscEngine.getLoadReporter().getLoadType());
        reportBuilder.tag("isReuseBasePreload", mscEngine.isReuseBasePreload());
        // A null or empty scene adds no tag. For example, reportBasePreload passes null.
        if (!TextUtils.isEmpty(bizPreloadScene)) {
            reportBuilder.tag("bizPreloadScene", bizPreloadScene);
        }
        reportBuilder.tag("isReuseBasePreload", mscEngine.isReuseBasePreload());
        reportBuilder.tag("libcMem_b", engineLoadReporter.getDuration());
        reportBuilder.tag("libcMem_e", libc);
        reportBuilder.tag("JavaMem_b", engineLoadReporter.getElapsedTime());
        reportBuilder.tag("JavaMem_e", java);
        reportBuilder.tag("preloadTaskFromApplicationStart", engineLoadReporter.getFileSize());
        // These counts are taken from EngineManager at report time.
        reportBuilder.tag("currentBizPreloadCount", ((ArrayList) EngineManager.getPreloadedEngines()).size());
        reportBuilder.tag("currentKeepAliveCount", EngineManager.getKeepAliveCount());
        reportBuilder.tag("bizPreloadMaxCount",
                MSCHornPreloadConfig.getInstance().getConfig().preloadAppLimitCount);
        reportBuilder.tag("keepAliveMaxCount", 3);

        // 业务预加载上报
        if ("bizPreload".equals(preloadType)) {
            // pendingDuration is the start time minus the enqueue time. For example, enqueued at
            // 1000 and started at 1250 gives 250. The tag is skipped when the scheduler has no
            // timing for the app id.
            PreloadScheduler.TaskTiming taskTiming = PreloadScheduler.getInstance().getTaskTiming(mscEngine.getAppId());
            if (taskTiming != null) {
                reportBuilder.tag("pendingDuration", taskTiming.startTime - taskTiming.enqueueTime);
            }
        }
        // 基础SDK预加载上报
        if ("basePreload".equals(preloadType)) {
            // A base preload is not tied to a business app, so a fixed app id tag marks it.
            reportBuilder.tag("mscAppId", "preloadBase");
        }
        reportBuilder.report();
    }

    /*基础SDK预加载上报*/
    public final void reportBasePreload(MSCEngine mscEngine, int errorCode) {
        // A base preload has no page or scene, so both are passed as null.
        reportPreloadResult(mscEngine, null, null, "basePreload", errorCode);
    }
}
