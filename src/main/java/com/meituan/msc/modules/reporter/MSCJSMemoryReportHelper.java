/*
 * Reports JavaScript engine snapshots at lifecycle points as the "msc.js.memory.usage" metric.
 * Each step asks the engine asynchronously for an EngineInfo, then reports its timestamp plus an
 * increment against an earlier snapshot. keepAliveTiming and engineCreatedTiming hold those
 * baselines, so order matters: engineCreated must precede baseInjected, and a keep-alive or
 * baseInjected snapshot must precede buzInjected and pageLoaded, or those are skipped. Reporting
 * needs a positive global rate and this instance's sampling decision, and the engine is held only
 * weakly.
 */
package com.meituan.msc.modules.reporter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.MSCHornPerfConfig;
import com.meituan.msc.modules.service.EngineInfoListener;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msc.modules.update.bean.AppMetaInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public final class MSCJSMemoryReportHelper {
    /**
     * One reporter shared by all helper instances.
     */
    public final static MSCReporter reporter = new MSCReporter();
    public final boolean enabled;
    /**
     * Weak, so the helper never keeps an engine alive; every step quietly returns once the engine
     * is gone.
     */
    public final WeakReference<MSCEngine> engineRef;
    /**
     * Baseline for buzInjected and pageLoaded increments. It is written from engine-info callbacks
     * and read by later ones, hence volatile.
     */
    public volatile EngineInfoListener.EngineInfo keepAliveTiming;
    public volatile EngineInfoListener.EngineInfo engineCreatedTiming;

    public MSCJSMemoryReportHelper(MSCEngine engine) {
        // This instance reports only if the rate is positive and the sampling call accepts it. The
        // decision is fixed for the helper's lifetime.
        int enabled = MSCHornPerfConfig.getInstance().getJsMemoryReportRate();
        this.enabled = enabled > 0 && com.alipay.sdk.m.b.b_2.r(this, enabled);
        this.engineRef = new WeakReference<>(engine);
    }

    /**
     * Re-read on every call, so dropping the rate to 0 stops reporting even for already-sampled
     * helpers.
     */
    public static boolean isEnabled() {
        return MSCHornPerfConfig.getInstance().getJsMemoryReportRate() > 0;
    }

    public void reportStatisticalTiming(@StatisticalTiming String statisticalTiming, String renderType, String pagePath) {
        if (!isEnabled() || !enabled) {
            MSCLogger.logDebug();
            return;
        }
        MSCEngine engine = engineRef.get();
        if (engine == null) {
            return;
        }
        engine.requestEngineInfo(new EngineInfoListener() {
            @Override
            public void onEngineInfo(@Nullable EngineInfo engineInfo) {
                // The engine may have been collected between the request and this callback, so it
                // is looked up again.
                MSCEngine engine = engineRef.get();
                if (engine == null || engineInfo == null) {
                    return;
                }
                switch (statisticalTiming) {
                    case StatisticalTiming.STATISTICAL_TIMING_ENTER_KEEPALIVE:
                        keepAliveTiming = engineInfo;
                        // Entering keep-alive is itself a baseline, so its increment is 0.
                        reportTiming(engine, engineInfo, statisticalTiming, renderType, pagePath, 0);
                        break;
                    case StatisticalTiming.STATISTICAL_TIMING_ENGINE_CREATED:
                        engineCreatedTiming = engineInfo;
                        // The increment here is the raw snapshot timestamp, since there is no
                        // earlier baseline.
                        reportTiming(engine, engineInfo, statisticalTiming, renderType, pagePath, engineInfo.timestamp);
                        break;
                    // Also replaces the keep-alive baseline, so later buzInjected and pageLoaded
                    // increments measure from base injection. For example, created at 1000 and
                    // injected at 1400 reports 400.
                    case StatisticalTiming.STATISTICAL_TIMING_BASE_INJECTED:
                        keepAliveTiming = engineInfo;
                        if (engineCreatedTiming == null) {
                            return;
                        }
                        reportTiming(engine, engineInfo, statisticalTiming, renderType, pagePath, engineInfo.timestamp - engineCreatedTiming.timestamp);
                        break;
                    case StatisticalTiming.STATISTICAL_TIMING_BUZ_INJECTED:
                        if (keepAliveTiming == null) {
                            return;
                        }
                        reportTiming(engine, engineInfo, statisticalTiming, renderType, pagePath, engineInfo.timestamp - keepAliveTiming.timestamp);
                        break;
                    case StatisticalTiming.STATISTICAL_TIMING_PAGE_LOADED:
                        reportPageLoaded(engine, engineInfo, renderType, pagePath);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Reads engine and app metadata on the calling thread, then builds and sends the metric on the
     * background executor. Absent metadata becomes "unknown", which is non-empty and so is still
     * tagged.
     */
    public static void reportTiming(@NonNull MSCEngine engine,
                                    @NonNull EngineInfoListener.EngineInfo engineInfo,
                                    @StatisticalTiming String statisticalTiming,
                                    String renderType, String pagePath, long increment) {
        final long timestamp = engineInfo.timestamp;
        String engineTypeInfo = engineInfo.label;
        final int curPageCount = engine.getCurrentPageCount();
        final int historyPageCount = engine.getHistoryPageCount();
        final String mscAppId = ReportUtils.getAppId(engine);

        MscAppInfo mscAppInfo = engine.getAppInfo();
        AppMetaInfo appMetaInfo = null;
        if (mscAppInfo != null) {
            appMetaInfo = mscAppInfo.getMetaInfo();
        }
        final String mscAppVersion = appMetaInfo != null ? appMetaInfo.getVersion() : "unknown";
        final String basePkgVersion = ReportUtils.getBasePkgVersion(engine);
        final String publishId = appMetaInfo != null ? appMetaInfo.getPublishId() : "unknown";
        final String buildId = appMetaInfo != null ? appMetaInfo.getBuildId() : "unknown";
        MSCExecutors.BACKGROUND.execute(() -> {
            // The metric value is the absolute snapshot timestamp; the relative figure goes in the
            // separate increment tag.
            ReportBuilder reportBuilder = reporter.record("msc.js.memory.usage")
                    .tag("sdkVersion", "1.96.5-maicai")
                    .tag("jseType", engineTypeInfo)
                    .tag("sTiming", statisticalTiming)
                    .tag("curPageCount", curPageCount)
                    .tag("historyPageCount", historyPageCount)
                    .value(timestamp);
            if (!TextUtils.isEmpty(publishId)) {
                reportBuilder.tag("publishId", publishId);
            }
            if (!TextUtils.isEmpty(buildId)) {
                reportBuilder.tag("buildId", buildId);
            }
            if (!TextUtils.isEmpty(mscAppId)) {
                reportBuilder.tag("mscAppId", mscAppId);
            }
            if (!TextUtils.isEmpty(mscAppVersion)) {
                reportBuilder.tag("mscAppVersion", mscAppVersion);
            }
            if (!TextUtils.isEmpty(renderType)) {
                reportBuilder.tag("renderType", renderType);
            }
            if (!TextUtils.isEmpty(pagePath)) {
                // Only the file name without extension is tagged, not the full page path.
                reportBuilder.tag("pagePath", AppUtils.getFileNameWithoutExtension(pagePath));
            }
            if (!TextUtils.isEmpty(basePkgVersion)) {
                reportBuilder.tag("basePkgVersion", basePkgVersion);
            }
            reportBuilder.tag("increment", increment);
            MSCLogger.logDebug();
            reportBuilder.send();
        });
    }

    /**
     * Checks only the global rate, not this instance's sampling flag. Without a keep-alive
     * baseline nothing is reported.
     */
    public void reportPageLoaded(MSCEngine engine,
                                 EngineInfoListener.EngineInfo engineInfo,
                                 String renderType,
                                 String pagePath) {
        if (!isEnabled() || engineInfo == null) {
            MSCLogger.logDebug();
            return;
        }
        if (keepAliveTiming == null) {
            return;
        }
        reportTiming(engine, engineInfo,
                StatisticalTiming.STATISTICAL_TIMING_PAGE_LOADED, renderType, pagePath, engineInfo.timestamp - keepAliveTiming.timestamp);
    }

    /**
     * Records a keep-alive baseline without reporting anything. A null engineInfo clears the
     * baseline, which makes later buzInjected and pageLoaded reports skip.
     */
    public void captureKeepAlive() {
        if (!isEnabled() || !enabled) {
            MSCLogger.logDebug();
            return;
        }
        MSCEngine engine = engineRef.get();
        if (engine == null) {
            return;
        }
        engine.requestEngineInfo(new EngineInfoListener() {
            @Override
            public void onEngineInfo(@Nullable EngineInfo engineInfo) {
                keepAliveTiming = engineInfo;
            }
        });
    }

    /**
     * Source-only marker for timing parameters; each constant's value is what appears in the
     * sTiming tag.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatisticalTiming {
        String STATISTICAL_TIMING_BASE_INJECTED = "baseInjected";
        String STATISTICAL_TIMING_BUZ_INJECTED = "buzInjected";
        String STATISTICAL_TIMING_ENGINE_CREATED = "engineCreated";
        String STATISTICAL_TIMING_ENTER_KEEPALIVE = "enterKeepAlive";
        String STATISTICAL_TIMING_PAGE_LOADED = "pageLoaded";
    }
}
