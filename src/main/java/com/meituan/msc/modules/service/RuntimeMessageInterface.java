package com.meituan.msc.modules.service;

import android.text.TextUtils;

import com.meituan.msc.jse.bridge.CallFunctionContext;
import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.jse.bridge.IMessageInterface;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.meituan.serviceloader.ServiceInstantiator;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The two constructors store different types in target and extra. createInstance needs the
 * Map/ClassLoader form; getConfig, invoke and invokeSync need the MSCEngine form. Either mismatch
 * throws ClassCastException.
 */
public final class RuntimeMessageInterface implements IMessageInterface {

    public final String name;

    public final Object target;
    public final Object extra;

    public RuntimeMessageInterface(MSCEngine mSCEngine, com.meituan.msc.modules.manager.JSCallbackInvoker extra) {
        // The name is unique per instance and is used as the log tag.
        this.name = "RuntimeMessageInterface@" + Integer.toHexString(hashCode());
        this.target = mSCEngine;
        this.extra = extra;
    }

    /**
     * Uses the name as the key into the map. Returns null if the name or the mapped class name is
     * empty.
     */
    public final Object createInstance() {
        if (!TextUtils.isEmpty(this.name)) {
            String str = this.name;
            if (!TextUtils.isEmpty(str)) {
                String className = (String) ((Map) this.target).get(str);
                if (!TextUtils.isEmpty(className)) {
                    return ServiceInstantiator.newInstance((ClassLoader) this.extra, className);
                }
            }
        }
        return null;
    }

    @Override
    public final JSONArray getConfig(String str) {
        return ((MSCEngine) this.target).getConfig(str);
    }

    @Override
    public final void batchInvoke(String str) {
        try {
            PerfTracer.trace();
            // Expects [modules, methods, params] as parallel arrays indexed together. The module
            // count sets the loop length; a missing method becomes "" and missing params become
            // null. A parse error drops the whole batch.
            JSONArray jSONArray = new JSONArray(str);
            JSONArray modules = jSONArray.optJSONArray(0);
            JSONArray methods = jSONArray.optJSONArray(1);
            JSONArray params = jSONArray.optJSONArray(2);
            for (int i = 0; i < modules.length(); i++) {
                invoke(modules.optString(i), methods.optString(i), params.optJSONArray(i));
            }
        } catch (JSONException e) {
            MSCLogger.error(this.name, e);
        }
    }

    /**
     * The DO_NOTHING context means no result is delivered; invokeSync returns it instead.
     */
    @Override
    public final void invoke(String str, String str2, JSONArray jSONArray) {
        ((MSCEngine) this.target).callFunction(CallFunctionContext.DO_NOTHING_CONTEXT, str, str2, jSONArray, (com.meituan.msc.modules.manager.JSCallbackInvoker) this.extra);
    }

    @Override
    public final Object invokeSync(ICallFunctionContext iCallFunctionContext, String str, String str2, JSONArray jSONArray) {
        return ((MSCEngine) this.target).callFunction(iCallFunctionContext, str, str2, jSONArray, (com.meituan.msc.modules.manager.JSCallbackInvoker) this.extra);
    }

    public RuntimeMessageInterface(Map map, String str, ClassLoader classLoader) {
        this.name = str;
        this.target = map;
        this.extra = classLoader;
    }
}
