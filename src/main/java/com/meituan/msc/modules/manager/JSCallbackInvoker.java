package com.meituan.msc.modules.manager;

/**
 * Hands the results of native module calls back to JavaScript: the page renderer's bridge
 * (CallbackBridge) or the service's CatalystInstance (CallbackDispatcher). CallbackImpl holds one
 * with the callback id it answers.
 */
public abstract class JSCallbackInvoker {

    /** Delivers a result to the JS callback with this id. */
    public abstract void invokeCallback(int callbackId, Object result);

    /** The executor that deliveries are posted to (the engine's bridge or the service's thread). */
    public abstract Object getExecutor();
}
