/*
 * Processes an FFP page record for one page. It first works out the same-version-bundle flag and
 * drops records whose trace id and page names do not match. For a matched record it asks the
 * engine for JS running and performance info, which is answered through the responder, and it
 * reports the page through ApiReporter while the engine is alive. Last, it hands the record to the
 * host's processFfp. Host, engine and renderer are held weakly. JsRunningInfoCallback reads
 * engineRef from this instance. register and unregister attach and detach it as an
 * FFPDataProcessor.
 */
package com.meituan.msc.modules.page.render;

import android.text.TextUtils;

import com.meituan.android.common.weaver.interfaces.ffp.FFPDataProcessor;
import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;
import com.meituan.android.common.weaver.interfaces.ffp.FFPProcessContext;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.impl.rules.WebViewPageContext.Responses.ResultCallback;
import com.meituan.msc.common.utils.TraceUtils;
import com.meituan.msc.modules.api.report.ApiReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCJSMemoryReportHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class PageFfpCallback implements FFPDataProcessor {
    public final WeakReference<RenderHost> pageRef;
    public final String pageUrl;
    public final WeakReference<MSCEngine> engineRef;
    public final WeakReference<PageRenderer> pageDelegateRef;

    public PageFfpCallback(RenderHost renderHost, String pageUrl, MSCEngine engine, PageRenderer pageRenderer) {
        this.pageRef = new WeakReference<>(renderHost);
        this.pageUrl = pageUrl;
        this.engineRef = new WeakReference<>(engine);
        this.pageDelegateRef = new WeakReference<>(pageRenderer);
    }

    @Override public final void process(FFPPageRecord ffpPageRecord, FFPProcessContext responder) {
        RenderHost curRenderer = pageRef.get();
        // Without the host the record is ignored, and the responder gets nothing.
        if (curRenderer == null) {
            return;
        }

        final String metricsPageName = TraceUtils.getTraceIdFromReport(ffpPageRecord);
        final String curRenderUrl = curRenderer.getPageUrl();

        // Becomes true only when phase-data analysis is enabled, both strings are non-empty, and
        // the trace id equals the host URL.
        boolean isSameVersionBundle = false;

        if (MSCHornRollbackConfig.isFFPPhaseDataAnalyzeEnabled() && !TextUtils.isEmpty(metricsPageName) && !TextUtils.isEmpty(curRenderUrl)) {
            // When the trace id differs from the host URL but the page name and pageUrl are a
            // same-version path, the responder immediately gets "mscMultiCallbackRespond".
            // Processing still continues to the match check below, which may return.
            if (!metricsPageName.equals(curRenderUrl) && TraceUtils
                    .isSameVersionPath(ffpPageRecord.getPageName(), pageUrl)) {
                final HashMap<String, Object> result = new HashMap<>();
                result.put("mscMultiCallbackRespond", true);
                ((ResultCallback) responder).respond(result);
                isSameVersionBundle = false;
            } else if (metricsPageName.equals(curRenderUrl)) {
                isSameVersionBundle = true;
            } else {
                isSameVersionBundle = false;
            }
        }

        MSCLogger.logDebug();
        // Unmatched records stop here, before onProcessStart, the engine requests and processFfp.
        if (!TraceUtils.isBothMatched(metricsPageName, curRenderUrl, ffpPageRecord.getPageName(), pageUrl)) {
            return;
        }

        curRenderer.onProcessStart(ffpPageRecord);

        if (MSCHornRollbackConfig.isJSEngineReportEnabled()) {
            final PageRenderer pageRenderer = pageDelegateRef.get();
        }

        final MSCEngine nativeEngine = engineRef.get();

        if (nativeEngine != null) {
            // Needs both the global flag and the engine's own helper to be enabled. The render
            // type passed is the WEBVIEW name when the renderer is reachable and null otherwise.
            if (MSCJSMemoryReportHelper.isEnabled() && nativeEngine.getMemoryReportHelper().enabled) {
                String renderType = null;
                final PageRenderer pageRenderer = pageDelegateRef.get();
                if (pageRenderer != null) {
                    renderType = RendererType.WEBVIEW.toString();
                }
                nativeEngine.requestEngineInfo(new JsRunningInfoCallback(this, responder, renderType));
            } else {
                MSCLogger.logDebug();
            }

            if (MSCHornRollbackConfig.isJSEngineReportEnabled()) {
                // A separate callback answers the responder with the JS timing data.
                nativeEngine.requestJsPerfInfo(ffpPageRecord, new JsPerfInfoCallback(responder));
            }
        }

        if (nativeEngine != null && !nativeEngine.isDestroyed()) {
            PageRenderer curPageRenderer = pageDelegateRef.get();
            if (curPageRenderer != null) {
                // The page path is cleared whenever the engine is alive, even if no report
                // follows.
                curPageRenderer.renderState.pagePath = "";
            }
            ApiReporter apiReporter = nativeEngine.getModule(ApiReporter.class);
            if (apiReporter != null && curRenderer.isReportEnabled()) {
                long ffpStartMillis = ffpPageRecord.getStartTime();
                long ffpEndMillis = ffpPageRecord.getEndTime();
                // A render id of -1 is reported as null.
                String pageId = curPageRenderer != null && curPageRenderer.getRenderId() != -1 ? String
                        .valueOf(curPageRenderer.getRenderId()) : null;
                boolean keepAlive = false;
                boolean needsSync = false;
                if (curPageRenderer != null) {
                    keepAlive = curPageRenderer.renderState.keepAlive;
                    needsSync = curPageRenderer.renderState.needsSync;
                    nativeEngine.setCurrentPageId(curPageRenderer.hashCode());
                    // needsSync is forced to false while the engine is recreating.
                    if (nativeEngine.isRecreating()) {
                        needsSync = false;
                    }
                }
                apiReporter.reportFfpPage(pageUrl, ffpStartMillis, ffpEndMillis, pageId, keepAlive, needsSync);
            }
        }

        // Runs for every matched record while the host exists, even when the engine is gone or
        // destroyed.
        curRenderer.processFfp(ffpPageRecord, responder, isSameVersionBundle);
    }

    public final void register() {
        Weaver.getEventReporter().addListener(this, FFPDataProcessor.class);
    }

    public final void unregister() {
        Weaver.getEventReporter().removeListener(this, FFPDataProcessor.class);
    }
}
