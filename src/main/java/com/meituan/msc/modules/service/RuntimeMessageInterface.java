/*
 * Forwards bridge calls from JS to MSCEngine.callFunction, either one at a time or from a batched
 * JSON queue. The two constructors reuse the target and extra fields for different types, so each
 * method works only with the matching constructor: the engine form serves getConfig and the invoke
 * methods, and the map form serves createInstance.
 */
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

public final class RuntimeMessageInterface implements IMessageInterface {

    public final String name;

    public final Object target;
    public final Object extra;

    public RuntimeMessageInterface(MSCEngine mSCEngine, com.meituan.msc.modules.manager.JSCallbackInvoker extra) {
        // The identity hash in hex makes a per-instance tag used when logging batch parse errors,
        // for example "RuntimeMessageInterface@1a2b".
        this.name = "RuntimeMessageInterface@" + Integer.toHexString(hashCode());
        this.target = mSCEngine;
        this.extra = extra;
    }

    /**
     * Looks up this name as a key in the map to get a class name, then builds that class through
     * the class loader. It returns null when the name or the mapped class name is empty.
     */
    public final Object createInstance() {
        if (!TextUtils.isEmpty(this.name)) {
            String key = this.name;
            if (!TextUtils.isEmpty(key)) {
                String className = (String) ((Map) this.target).get(key);
                if (!TextUtils.isEmpty(className)) {
                    return ServiceInstantiator.newInstance((ClassLoader) this.extra, className);
                }
            }
        }
        return null;
    }

    @Override
    public final JSONArray getConfig(String moduleName) {
        return ((MSCEngine) this.target).getConfig(moduleName);
    }

    @Override
    public final void batchInvoke(String queue) {
        try {
            PerfTracer.trace();
            // The queue is one JSON array holding three parallel arrays of modules, methods and
            // params, and index i of each makes up one call. The whole queue is parsed first, so
            // malformed JSON is logged and no call is made.
            JSONArray batch = new JSONArray(queue);
            JSONArray modules = batch.optJSONArray(0);
            JSONArray methods = batch.optJSONArray(1);
            JSONArray params = batch.optJSONArray(2);
            for (int i = 0; i < modules.length(); i++) {
                invoke(modules.optString(i), methods.optString(i), params.optJSONArray(i));
            }
        } catch (JSONException e) {
            MSCLogger.error(this.name, e);
        }
    }

    @Override
    public final void invoke(String moduleName, String methodName, JSONArray args) {
        ((MSCEngine) this.target).callFunction(CallFunctionContext.DO_NOTHING_CONTEXT, moduleName, methodName, args, (com.meituan.msc.modules.manager.JSCallbackInvoker) this.extra);
    }

    @Override
    public final Object invokeSync(ICallFunctionContext context, String moduleName, String methodName, JSONArray args) {
        return ((MSCEngine) this.target).callFunction(context, moduleName, methodName, args, (com.meituan.msc.modules.manager.JSCallbackInvoker) this.extra);
    }

    public RuntimeMessageInterface(Map map, String name, ClassLoader classLoader) {
        this.name = name;
        this.target = map;
        this.extra = classLoader;
    }
}
