/*
 * Wraps a String callback so that each success or failure result is first handed to the bridge
 * held by a CallbackHost, then passed on to an optional inner callback.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msi.MsiBridge;
import com.meituan.msi.api.MsiApiCallback;

/**
 * 将 String 类型的回调转发给 MsiBridge.handleCallbackResult
 */
public final class ForwardingStringCallback implements MsiApiCallback<String> {
    public final CallbackHost owner;
    public final MsiApiCallback<String> delegate;

    public ForwardingStringCallback(CallbackHost owner, MsiApiCallback<String> callback) {
        this.owner = owner;
        this.delegate = callback;
    }

    @Override
    public final void onSuccess(String param) {
        // The bridge is read from the owner on every call rather than at construction. The owner
        // must not be null. A null bridge skips forwarding, but the delegate still runs.
        final MsiBridge bridge = owner.bridge;
        if (bridge != null) {
            bridge.handleCallbackResult(param);
        }
        if (delegate != null) {
            delegate.onSuccess(param);
        }
    }

    @Override
    public final void onFail(String param) {
        final MsiBridge bridge = owner.bridge;
        if (bridge != null) {
            bridge.handleCallbackResult(param);
        }
        if (delegate != null) {
            delegate.onFail(param);
        }
    }

}
