/*
 * Turns one bridge invocation into text the WebView side can evaluate, either a javascript: URL or
 * a JSON string. When the perf config traces this module and method, it stamps trace timestamps
 * into the output. It also tells the pending-script queue whether the call may wait there, and
 * marks the trace just before a queued script is evaluated.
 */
package com.meituan.msc.modules.page.render.webview;

import android.text.TextUtils;

import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.MSCHornPerfConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one bridge call (module, method, args) and renders it either as a javascript: URL from toJavascript
 * or as a JSON payload from toJsonPayload.
 */
public final class WebViewBridgeScript extends com.cmic.sso.sdk.c.b.g {

    public final ICallFunctionContext context;
    public final String module;
    public final String method;
    public final String args;

    public WebViewBridgeScript(ICallFunctionContext context, String module, String method, String args) {
        super(3);
        this.context = context;
        this.module = module;
        this.method = method;
        this.args = args;
    }

    @Override
    public final String toJavascript(boolean isOldMode) {
        // Timestamps are added as a fourth argument only in old mode. In every other case the
        // trace is not touched.
        if (MSCHornPerfConfig.getInstance().shouldTrace(module, method) && isOldMode) {
            context.getTrace().instant("webViewBuildScript");
            // module and method are quoted as JS strings, while args and the timestamp JSON are
            // spliced in raw, so both must already be valid JS expressions.
            return String.format("javascript:WebViewBridge.invoke('%s','%s', %s, %s)", module, method, args, context.getTrace().getAllTimeStampsJsonString());
        }
        // Example: module "M", method "f" and args "{}" give
        // javascript:WebViewBridge.invoke('M','f', {}).
        return String.format("javascript:WebViewBridge.invoke('%s','%s', %s)", module, method, args);
    }

    @Override
    public final String toJsonPayload() {
        // Both branches produce the same keys. Unlike toJavascript, args and extra become JSON
        // string values escaped by JSONObject rather than inlined code, and tracing here does not
        // depend on old mode.
        if (MSCHornRollbackConfig.isMSCJavaMemoryOptEnabled()) {
            JSONObject payload = new JSONObject();
            try {
                if (MSCHornPerfConfig.getInstance().shouldTrace(module, method)) {
                    context.getTrace().instant("webViewBuildScript");
                    payload.put("extra", context.getTrace().getAllTimeStampsJsonString());
                }
                payload.put("module", module);
                payload.put("method", method);
                payload.put("args", args);
            } catch (JSONException ignored) {
            }
            return payload.toString();
        } else {
            Map<String, Object> map = new HashMap<>();
            if (MSCHornPerfConfig.getInstance().shouldTrace(module, method)) {
                context.getTrace().instant("webViewBuildScript");
                map.put("extra", context.getTrace().getAllTimeStampsJsonString());
            }
            map.put("module", module);
            map.put("method", method);
            map.put("args", args);
            JSONObject payload = new JSONObject(map);
            return payload.toString();
        }
    }

    @Override
    public final boolean mayWaitInPendingQueue() {
        // Only WebViewPageListener.onPageStart, and only with the sequence-fix flag on, is kept
        // out of the pending queue.
        if (MSCHornRollbackConfig.getConfig().enablePageStartSequenceFix
                && TextUtils.equals(module, "WebViewPageListener") && TextUtils.equals(method, "onPageStart")) {
            MSCLogger.info("WebViewBridgeInvoke", "[LaunchInfo] let onPageStart run on UI thread");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void beforePendingEvaluate() {
        if (MSCHornPerfConfig.getInstance().shouldTrace(module, method)) {
            context.getTrace().instant("beforePendingScriptEvaluateTime");
        }
    }

    @Override
    public final String scriptName() {
        return method;
    }
}
