/*
 * Runnable that calls the script function callJs on a given engine with page and event details.
 * run turns each field into a Value and wraps the payload in a JSON object under the key data. It
 * then passes seven positional arguments through the engine's invokeMethod2 and discards the
 * return value.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import com.dianping.jscore.Value;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invoke JS task
 */
public final class JsCallJsTask implements Runnable {

    public final JsExecutorWrapper engine;
    public final String appId;
    public final String pageId;
    public final String pageUrl;
    public final String referrer;
    public final String eventName;
    public final Object payload;
    public final JSONObject extras;


    public JsCallJsTask(JsExecutorWrapper engine, String appId, String pageId, String pageUrl, String referrer, String eventName, Object payload) {
        this.engine = engine;
        this.appId = appId;
        this.pageId = pageId;
        this.pageUrl = pageUrl;
        this.referrer = referrer;
        this.eventName = eventName;
        this.payload = payload;
        this.extras = null;
    }



    @Override
    public final void run() {

        Thread.currentThread().getName();
        try {
            // 注册callJs方法的入参
            String jsMethod = "callJs";
            // A null string becomes a no-argument Value rather than being passed as null, so every
            // position in the argument array is filled.
            Value jsAppId = appId != null ? new Value(appId) : new Value();
            Value jsPageUrl = pageUrl != null ? new Value(pageUrl) : new Value();
            Value jsReferrer = referrer != null ? new Value(referrer) : new Value();
            Value jsEventName = eventName != null ? new Value(eventName) : new Value();
            Value jsPageId = pageId != null ? new Value(pageId) : new Value();
            // 参数json对象
            Value jsPayload = new Value(this.wrapPayload(this.payload));
            // 额外参数json对象
            Value jsExtras = extras != null ? new Value(extras) : new Value();
            // The order is positional for callJs and differs from field order: pageId comes after
            // eventName, just before the payload. extras is set to null by the only constructor,
            // so the last slot is always a no-argument Value.
            Value[] args = new Value[]{
                    jsAppId,
                    jsPageUrl,
                    jsReferrer,
                    jsEventName,
                    jsPageId,
                    jsPayload,
                    jsExtras
            };

            // 执行js
            engine.invokeMethod2(jsMethod, args);
        } catch (Exception e) {
            if (payload != null) {
                payload.toString();
            }
            Objects.requireNonNull(engine);
            e.getMessage();
        }
    }


    /**
     * 参数对象json包装
     */
    private JSONObject wrapPayload(Object payload) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The payload is always wrapped, even when null; org.json drops a key put with a null
            // value, so a null payload arrives as an empty object.
            jsonObject.put("data", payload);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
