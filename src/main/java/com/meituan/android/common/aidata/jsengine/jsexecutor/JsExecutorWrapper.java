package com.meituan.android.common.aidata.jsengine.jsexecutor;

import android.content.Context;

import com.dianping.jscore.JSExecutor;
import com.dianping.jscore.Value;

import org.json.JSONException;
import org.json.JSONObject;

/** One JS executor of a bundle, with the bundle's script loaded into it. */
public class JsExecutorWrapper extends BaseJsExecutor {
    public final Context context;
    public final String bundleName;
    public final String bundleVersion;
    public volatile JSExecutor jsExecutor;
    public String script;

    public JsExecutorWrapper(Context context, String bundleName, String bundleVersion) {
        this.context = context;
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
    }

    @Override
    public JSExecutor getJsExecutor() {
        return jsExecutor;
    }

    /** Evaluates the bundle's script in the executor; a null script loads nothing. */
    public void loadScript(String script) {
        this.script = script;
        if (script != null) {
            execJs(script);
        }
    }

    /** Hands a native module's answer back to the script that called it. */
    public void onModuleResult(String bizId, String scope, String cacheKey, String moduleId, Object data, String callbackId) {
        JSONObject result = new JSONObject();
        try {
            result.put("bizId", bizId);
            result.put("scope", scope);
            result.put("cacheKey", cacheKey);
            result.put("moduleId", moduleId);
            result.put("callbackId", callbackId);
            result.put("data", data);
        } catch (JSONException ignored) {
        }
        invokeMethod2("onModuleResult", new Value[]{new Value(result)});
    }
}
