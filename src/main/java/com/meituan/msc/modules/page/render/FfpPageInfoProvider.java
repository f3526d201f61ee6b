/*
 * Collects start metrics for an FFP page record, but only when the record matches the page this
 * provider was built for. Engine, host, renderer and container are held through weak references,
 * so any of them may read as null when a callback arrives, and each use checks for that.
 * getStartMetrics fills a map with A/B strategy values and a container flag. It may also report
 * the page through the engine's ApiReporter, and it finally passes the record to the host. The
 * end, global and common-param callbacks always return empty maps. register and unregister add and
 * remove this instance as an FFPDataProvider listener on the global event reporter.
 */
package com.meituan.msc.modules.page.render;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPDataProvider;
import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;
import com.meituan.msc.common.abtest.ABTestFacade;
import com.meituan.msc.common.utils.TraceUtils;
import com.meituan.msc.modules.api.report.ApiReporter;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class FfpPageInfoProvider implements FFPDataProvider {
    /**
     * Weak references keep this registered listener from holding the engine, host, renderer or
     * container in memory, so every read through them must handle null.
     */
    public final WeakReference<MSCEngine> engineRef;
    /**
     * Fixed at construction and compared with the record's page name, while the host's URL is read
     * fresh on each call.
     */
    public final String pageUrl;
    public final WeakReference<RenderHost> pageRef;
    public final WeakReference<PageRenderer> pageDelegateRef;
    public final WeakReference<IContainer> containerRef;

    public FfpPageInfoProvider(RenderHost pageView, String pageUrl, MSCEngine engine, IContainer container,
            PageRenderer pageRenderer) {
        pageRef = new WeakReference<>(pageView);
        this.pageUrl = pageUrl;
        this.engineRef = new WeakReference<>(engine);
        this.pageDelegateRef = new WeakReference<>(pageRenderer);
        this.containerRef = new WeakReference<>(container);
    }

    @NonNull
    @Override
    public final Map<String, Object> getStartMetrics(@NonNull final FFPPageRecord ffpPageRecord) {
        // The record's trace id is matched below against the host's current URL. That URL stays
        // null when the host has been collected.
        String metricsPageName = TraceUtils.getTraceIdFromReport(ffpPageRecord);
        final RenderHost curRenderer = pageRef.get();
        String curRenderUrl = null;
        if (curRenderer != null) {
            curRenderUrl = curRenderer.getPageUrl();
        }
        MSCLogger.logDebug();

        final Map<String, Object> ffpGlobalMetrics = new HashMap<>();
        // A record for another page, or one that fails either pairing, gets an empty map, so this
        // provider adds nothing and the host records nothing.
        if (!TraceUtils.isBothMatched(metricsPageName, curRenderUrl, ffpPageRecord.getPageName(), pageUrl)) {
            return ffpGlobalMetrics;
        }
        final MSCEngine nativeEngine = this.engineRef.get();
        com.alipay.sdk.m.b0.b_2.j(nativeEngine, ffpGlobalMetrics);
        // A collected engine skips only the engine-dependent reporting below.
        ffpGlobalMetrics
                .put("ab_arena_msc_all_js_thread_priority_adjust", ABTestFacade.getStrategyValue("ab_arena_msc_all_js_thread_priority_adjust"));

        ffpGlobalMetrics
                .put("ab_arena_data_prefetch_location_optimize", ABTestFacade.getStrategyValue("ab_arena_data_prefetch_location_optimize"));

        ffpGlobalMetrics
                .put("dataPrefetchFromTouchdown", ABTestFacade.getStrategyValue("ab_arena_msc_android_touch_data_prefetch_opt"));

        // The container flag is added only while the container is reachable; otherwise the key is
        // absent rather than false.
        final IContainer container = containerRef.get();
        if (container != null) {
            ffpGlobalMetrics
                    .put("enableRenderCacheStartPageOpt", container.isTransparent());
        }

        final PageRenderer pageRenderer = pageDelegateRef.get();
        if (nativeEngine != null && nativeEngine.isDestroyed()) {
            if (pageRenderer != null) {
                // The renderer's page path is cleared before reporting, even when no ApiReporter
                // is found.
                pageRenderer.renderState.pagePath = "";
            }
            ApiReporter apiReporter = nativeEngine.getModule(ApiReporter.class);
            if (apiReporter != null && curRenderer != null && curRenderer.isReportEnabled()) {
                long ffpStartMillis = ffpPageRecord.getStartTime();
                long ffpEndMillis = ffpPageRecord.getEndTime();
                // A render id of -1 means no id, so null is reported instead of the string "-1".
                String render = pageRenderer != null && pageRenderer.getRenderId() != -1 ? String
                        .valueOf(pageRenderer.getRenderId()) : null;
                boolean keepAlive = false;
                boolean needsSync = false;
                if (pageRenderer != null) {
                    keepAlive = pageRenderer.renderState.keepAlive;
                    needsSync = pageRenderer.renderState.needsSync;
                    // The engine's current page id is set from the renderer's hash code before its
                    // state is reported.
                    nativeEngine.setCurrentPageId(pageRenderer.hashCode());
                    // needsSync is forced to false while the engine is recreating, whatever the
                    // render state says.
                    if (nativeEngine.isRecreating()) {
                        needsSync = false;
                    }
                }
                apiReporter.reportFfpPage(pageUrl, ffpStartMillis, ffpEndMillis, render, keepAlive, needsSync);
            }
        }
        if (curRenderer != null) {
            // The host records the metrics last, after any reporting, and only while it is still
            // reachable.
            curRenderer.recordStartMetrics(ffpPageRecord);
        }
        return ffpGlobalMetrics;
    }

    /**
     * The returned map is immutable and empty, so end metrics contribute nothing and callers
     * cannot add to it.
     */
    @Override public final Map<String, Object> getEndMetrics(@NonNull FFPPageRecord ffpPageRecord) {
        return Collections.emptyMap();
    }

    @Override public final Map getGlobalMetrics() {
        return Collections.emptyMap();
    }

    @Override public final Map getCommonParams() {
        return Collections.emptyMap();
    }

    public final void register() {
        Weaver.getEventReporter().addListener(this, FFPDataProvider.class);
    }

    public final void unregister() {
        Weaver.getEventReporter().removeListener(this, FFPDataProvider.class);
    }
}
