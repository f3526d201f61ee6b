package com.sankuai.waimai.alita.core.jsexecutor.modules;

import com.sankuai.waimai.alita.core.engine.JsEngine;
import com.sankuai.waimai.alita.core.engine.JsEngineManager;
import com.sankuai.waimai.alita.core.jsexecutor.JsExecutorListener;

/**
 * A native module that Alita's JS bundles call by name. The bridge calls invoke; modules written
 * against the older entries (execute, handle) are reached through it.
 */
public abstract class BaseJsModule {

    public String getModuleName() {
        return getName();
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public void invoke(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        execute(taskKey, args, callbackId, callback);
    }

    public void execute(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        handle(taskKey, args, callbackId, callback);
    }

    public void handle(String taskKey, String args, String callbackId, JsBridgeCallback callback) {
        callbackError(callback, callbackId, "module " + getModuleName() + " handles no call");
    }

    public final void callbackSuccess(String taskKey, JsBridgeCallback callback, String callbackId, Object result) {
        if (callback != null) {
            callback.onSuccess(callbackId, result);
        }
    }

    public final void callbackError(JsBridgeCallback callback, String callbackId, String message) {
        if (callback != null) {
            callback.onError(callbackId, message);
        }
    }

    public final void callbackFailure(JsBridgeCallback callback, String callbackId) {
        callbackError(callback, callbackId, "failure");
    }

    public final void callbackParamError(JsBridgeCallback callback, String callbackId) {
        callbackError(callback, callbackId, "invalid params");
    }

    /** Hands the script's result to the task that runs under the task key. */
    public final void handleFinishCallback(String taskKey, String args, String callbackId) {
        JsEngine engine = JsEngineManager.getInstance().getEngine(taskKey);
        if (engine != null && engine.getTask() != null) {
            engine.getTask().finish(callbackId, args);
        }
    }

    /** The executor of the engine that runs under the task key, or null when none runs. */
    public final JsExecutorListener getExecutorListener(String taskKey) {
        JsEngine engine = JsEngineManager.getInstance().getEngine(taskKey);
        return engine == null ? null : engine.executor;
    }
}
