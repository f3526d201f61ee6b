/*
 * Watches FFP log events for one page and may send an "FFPEnd" event over the engine's event
 * bridge, flushing its pending queue straight after. That happens only when all of these hold: the
 * host is reachable, the event carries a start event, the trace id and page names match, the
 * renderer is kept alive, logging is disabled on the event, and the engine is recreating. register
 * and unregister attach and detach this instance as an FFPLogEventConsumer.
 */
package com.meituan.msc.modules.page.render;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEventConsumer;
import com.meituan.msc.common.utils.TraceUtils;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class MsiFfpEndListener implements FFPLogEventConsumer {
    public final WeakReference<RenderHost> pageRef;
    public final String pageUrl;

    public MsiFfpEndListener(RenderHost pageView, String pageUrl) {
        pageRef = new WeakReference<>(pageView);
        this.pageUrl = pageUrl;
    }

    @Override
    public final void onLogEvent(@NonNull FFPLogEvent logEvent) {
        final RenderHost pageView = pageRef.get();
        // A collected host ends handling, since its URL and engine are needed below.
        if (pageView == null) {
            return;
        }

        String traceId = TraceUtils.getTraceIdFromContext(logEvent);
        String traceUrl = pageView.getPageUrl();
        MSCLogger.logDebug();
        
        // Events without a start event are ignored.
        if (logEvent.startEvent != null) {
            String pageName = logEvent.startEvent.pageName;
            if (TraceUtils.isBothMatched(traceId, traceUrl, pageName, this.pageUrl)) {
                long ffpStartTime = logEvent.startEvent.startTime;

                // Only kept-alive renderers go further, and only when the event has logging
                // disabled.
                if (pageView.getRenderer() != null && pageView.getRenderer().renderState.keepAlive) {
                    if (!logEvent.isLogEnabled()) {
                        JSONObject params = new JSONObject();

                        // The current page id is set before the recreation check, so it changes
                        // even when no event is sent.
                        pageView.getEngine().setCurrentPageId(pageView.getRenderer().hashCode());
                        if (pageView.getEngine().isRecreating()) {
                            try {
                                // The sample flag is sent as 0; if the put fails, the event goes
                                // out without it.
                                params.put("CMetricsSample", 0);
                            } catch (JSONException ex) {

                            }
                            MSCLogger.logInfo("MSCFFPLogListener", "未命中秒开检测，取消MSI信息收集，给MSI发送FFPEnd事件, pageUrl=", pageUrl);
                            pageView.getEngine().eventBridge.sendEvent("FFPEnd", params);
                            // The pending queue is flushed right after sending.
                            pageView.getEngine().eventBridge.getPendingQueue().flush();
                        }
                    }
                }

            }
        }
    }

    public final void register() {
        Weaver.getEventReporter().addListener(this, FFPLogEventConsumer.class);
    }

    public final void unregister() {
        Weaver.getEventReporter().removeListener(this, FFPLogEventConsumer.class);
    }
}
