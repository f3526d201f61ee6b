/*
 * Handles FFP report events for one page. Once an event's trace id matches this listener's
 * pageUrl, either exactly or after stripping query strings, it builds a parameter map from the
 * event extras. It may then report the page through the engine's ApiReporter, and it sends
 * first-paint and page metrics. The map built last is kept in reportParams, which getReportParams
 * returns. Engine, host and renderer are held weakly, so each step checks for null and skips what
 * it cannot reach. register and unregister attach and detach this instance as an FFPEventListener.
 */
package com.meituan.msc.modules.page.render;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.utils.ThreadPriorityManager;
import com.meituan.msc.common.utils.TraceUtils;
import com.meituan.msc.modules.api.report.ApiReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageReporter;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class FfpReportListener implements FFPEventListener {
    public final WeakReference<MSCEngine> engineRef;
    public final String pageUrl;
    public final WeakReference<RenderHost> pageRef;
    public final WeakReference<PageRenderer> pageDelegateRef;
    /**
     * Replaced, not merged, by each reportFfp call whose extras are non-empty; it stays null until
     * the first such call.
     */
    public HashMap reportParams;

    public FfpReportListener(RenderHost pageView, String pageUrl, MSCEngine engine, PageRenderer pageRenderer) {
        pageRef = new WeakReference<>(pageView);
        this.pageUrl = pageUrl;
        this.engineRef = new WeakReference<>(engine);
        this.pageDelegateRef = new WeakReference<>(pageRenderer);
    }

    @Override public final void onEvent(@NonNull FFPEventInfo ffpReportEvent) {
        final RenderHost pageView = pageRef.get();
        // Events are dropped once the host is collected, because its URL is needed for matching.
        if (pageView == null) {
            return;
        }

        String traceId = TraceUtils.getTraceIdFromBuilder(ffpReportEvent);
        String traceUrl = pageView.getPageUrl();
        MSCLogger.logDebug();
        // Both branches also require isNameMatchEnabled. The exact comparison comes first, and the
        // else branch retries after AppUtils.stripQuery is applied to both the trace id and
        // pageUrl.
        if (TraceUtils.isNameMatchEnabled(traceId, traceUrl) && TextUtils.equals(ffpReportEvent.getTraceId(), pageUrl)) {
            reportFfp(ffpReportEvent);
        } else if (TraceUtils.isNameMatchEnabled(traceId, traceUrl) && TextUtils.equals(
                AppUtils.stripQuery(ffpReportEvent.getTraceId()), AppUtils.stripQuery(pageUrl))) {
            reportFfp(ffpReportEvent);
        }
    }

    /**
     * Public, so it can be called without the matching in onEvent. Null or empty extras make it do
     * nothing at all.
     */
    public final void reportFfp(@NonNull FFPEventInfo ffpReportEvent) {
        MSCLogger.logInfo("MSCFFPReportListener", "onMSCPageFFPReport");
        RenderHost renderHost = pageRef.get();
        Map extras = ffpReportEvent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            PageRenderer pageRenderer = pageDelegateRef.get();
            // The fixed keys are written even when they are missing from extras, so the map then
            // holds those keys with null values.
            HashMap reportParams = new HashMap();
            reportParams.put("mscAppId", extras.get("mscAppId"));
            reportParams.put("mscAppVersion", extras.get("mscAppVersion"));
            reportParams.put("basePkgVersion", extras.get("basePkgVersion"));
            reportParams.put("publishId", extras.get("publishId"));
            reportParams.put("pagePath", extras.get("pagePath"));
            reportParams.put("runtimeSource", extras.get("runtimeSource"));
            reportParams.put("isFirstPage", extras.get("isFirstPage"));
            reportParams.put("isFirstPageV2", extras.get("isFirstPageV2"));
            reportParams.put("isPreCreate", extras.get("isPreCreate"));
            reportParams.put("renderType", extras.get("renderType"));
            reportParams.put("native_dom_enabled", extras.get("native_dom_enabled"));
            reportParams.put("blink_custom_list_enabled", extras.get("blink_custom_list_enabled"));

            // Every extra whose key starts with "sg_" is copied as well. Keys are cast to String,
            // so a non-String key throws ClassCastException.
            for (Object o : extras.entrySet()) {
                Map.Entry entry = (Map.Entry)o;
                if (((String)entry.getKey()).startsWith("sg_")) {
                    reportParams.put(entry.getKey(), entry.getValue());
                }
            }

            // The field is set to the same map object before more keys are added, so the
            // first-paint report below sees those later keys too.
            this.reportParams = reportParams;
            final MSCEngine nativeEngine = this.engineRef.get();
            // API reporting happens only while the engine is reachable and not destroyed.
            if (nativeEngine != null && !nativeEngine.isDestroyed()) {
                String render = null;
                PageRenderer curPageRenderer = pageDelegateRef.get();
                if (curPageRenderer != null) {
                    curPageRenderer.renderState.pagePath = "";
                    // A render id of -1 is reported as null.
                    render = curPageRenderer.getRenderId() != -1 ? String
                            .valueOf(curPageRenderer.getRenderId()) : null;
                }

                boolean keepAlive = false;
                boolean needsSync = false;
                if (curPageRenderer != null) {
                    ffpReportEvent.getDuration();
                    ffpReportEvent.getEndTime();
                    keepAlive = curPageRenderer.renderState.keepAlive;
                    needsSync = curPageRenderer.renderState.needsSync;
                    nativeEngine.setCurrentPageId(curPageRenderer.hashCode());
                    // needsSync is forced to false while the engine is recreating.
                    if (nativeEngine.isRecreating()) {
                        needsSync = false;
                    }
                }
                ApiReporter apiReporter = nativeEngine.getModule(ApiReporter.class);
                // The report needs the ApiReporter module and a reachable host that has reporting
                // enabled.
                if (apiReporter != null && renderHost != null && renderHost.isReportEnabled()) {
                    long ffpStartMillis = ffpReportEvent.getDuration();
                    long ffpEndMillis = ffpReportEvent.getEndTime();
                    apiReporter.reportFfpPage(pageUrl, ffpStartMillis, ffpEndMillis, render, keepAlive, needsSync);
                }
            }

            if (renderHost != null) {
                reportParams.put("pageRecreateType", renderHost.getRecreateType());
            }

            // A positive start time is used as is. Otherwise the duration is the time since the
            // host was created: created at 1000 ms with the clock at 1800 ms gives 800. It is -1
            // when there is no host or the creation time is not positive.
            long pageDuration = ffpReportEvent.getStartTime();
            if (pageDuration <= 0) {
                long openTime = 0;
                if (renderHost != null) {
                    openTime = renderHost.getCreateTimeMillis();
                }
                if (openTime > 0) {
                    pageDuration = System.currentTimeMillis() - openTime;
                } else {
                    pageDuration = -1;
                }
            }
            reportParams.put("pageDuration", pageDuration);
            reportParams.put("widget", extras.get("widget"));
            reportParams.put("fType", extras.get("fType"));
            reportParams.put("ffpRate", extras.get("$sr"));
            reportParams.put("purePath", extras.get("purePath"));

            // Uses the renderer read at the top of the block: -1 when it was already collected,
            // otherwise 0.
            reportParams.put("cssParseSource", pageRenderer == null ? -1 : 0);

            final Object cssAbsPath = extras.get("purePath");
            // cssPreParseStage is added only when purePath is a String and both the engine and its
            // pre-parse manager exist.
            if (cssAbsPath instanceof String && nativeEngine != null) {
                final ICssPreParseManager cssPreParseManager = nativeEngine.getCssPreParseManager();
                if (cssPreParseManager != null) {
                    String cssPath = (String) cssAbsPath;
                    reportParams.put("cssPreParseStage", cssPreParseManager.getStage());
                    MSCLogger.logDebug();
                }
            }

            if (nativeEngine != null && !nativeEngine.rollbackOn) {
                final ThreadPriorityManager threadPriorityManager = nativeEngine.getJsThreadPriorityManager();
                if (threadPriorityManager != null) {
                    threadPriorityManager.toJson();
                    MSCLogger.logDebug();
                }
            }

            // Sent with the field map, which by now holds every key added above.
            PageReporter.create().reportFirstPaint(this.reportParams);
            if (renderHost != null) {
                // This second map copies all of the extras, not just the selected keys. ffpDetails
                // is added only for a non-null render type.
                final HashMap<String, Object> ffpReportParams = new HashMap<>(ffpReportEvent.getExtras());
                com.alipay.sdk.m.b0.b_2.j(nativeEngine, ffpReportParams);
                if (ffpReportEvent.getRenderType() != null) {
                    ffpReportParams.put("ffpDetails", ffpReportEvent.getRenderType());
                }
                ffpReportParams.put("pageRecreateType", renderHost.getRecreateType());
                renderHost.reportPageMetrics(ffpReportEvent.getDuration(), ffpReportEvent.getEndTime(), ffpReportParams);
            }
            // After the reports, the metrics collector of the engine's current page renderer is
            // flushed. That renderer may belong to a page other than this listener's.
            if (nativeEngine != null) {
                PageView pageView = nativeEngine.getCurrentPageModule();
                if (pageView != null) {
                    PageRenderer activeRenderer = pageView.getRenderer();
                    if (activeRenderer != null) {
                        activeRenderer.getMetricsCollector().flush();
                    }
                }
            }
        }
    }


    /**
     * Returns the field itself, not a copy, and null before any matching event with extras.
     */
    public final Map<String, Object> getReportParams() {
        return reportParams;
    }

    public final void register() {
        Weaver.getEventReporter().addListener(this, FFPEventListener.class);
    }

    public final void unregister() {
        Weaver.getEventReporter().removeListener(this, FFPEventListener.class);
    }
}
