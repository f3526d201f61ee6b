/*
 * Receives engine info, responds to the FFP process context with the label, timestamp and status
 * packed as JSON under "mscJsRunningInfo", and then passes the info to the engine's memory report
 * helper together with both page strings.
 */
package com.meituan.msc.modules.page.render;

import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.interfaces.ffp.FFPProcessContext;
import com.meituan.android.common.weaver.impl.rules.WebViewPageContext.Responses.ResultCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.EngineInfoListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsRunningInfoCallback implements EngineInfoListener {
    public final FFPProcessContext responder;
    public final PageFfpCallback pageCallback;
    /**
     * Whatever the caller passes; PageFfpCallback passes a render type string or null. It is
     * reported next to pageCallback.pageUrl.
     */
    public final String pageUrl;

    public JsRunningInfoCallback(PageFfpCallback pageCallback, FFPProcessContext responder, String pageUrl) {
        this.pageCallback = pageCallback;
        this.responder = responder;
        this.pageUrl = pageUrl;
    }

    @Override public final void onEngineInfo(@Nullable EngineInfo info) {
        // With null info, no response is sent and no memory report is made.
        if (info == null) {
            MSCLogger.logWarn("MSCTimedAttachDataCallback", "getJsRunningInfo: null");
            return;
        }
        new StringBuilder().append("getJsRunningInfo: ").append(info);
        MSCLogger.logDebug();

        JSONObject js = new JSONObject();
        try {
            // Keys map label to "type", timestamp to "heapSize" and status to "tid"; a failed put
            // only drops that key.
            js.put("type", info.label);
            js.put("heapSize", info.timestamp);
            js.put("tid", info.status);
        } catch (JSONException ignored) {
        }
        HashMap<String, Object> extraData = new HashMap<>();
        extraData.put("mscJsRunningInfo", js.toString());
        ((ResultCallback) responder).respond(extraData);

        // The engine is read through the owning callback's weak reference. If it is collected, the
        // memory report is skipped, but the response has already been sent.
        MSCEngine engine = pageCallback.engineRef.get();
        if (engine != null) {
            engine.getMemoryReportHelper().reportPageLoaded(engine, info, pageUrl, pageCallback.pageUrl);
        }
    }
}
