package com.meituan.msc.modules.manager;

/** A JS callback by its id: completing it hands the result to the invoker that answers that id. */
public final class CallbackImpl implements ModuleCallback<Object> {
    public final JSCallbackInvoker invoker;
    public final int callbackId;

    public CallbackImpl(JSCallbackInvoker invoker, int callbackId) {
        this.invoker = invoker;
        this.callbackId = callbackId;
    }

    @Override
    public void onComplete(Object result) {
        invoker.invokeCallback(callbackId, result);
    }
}
