package com.meituan.mtwebkit.internal.system;

import android.webkit.ValueCallback;

import com.meituan.mtwebkit.MTValueCallback;

/**
 * Hands the system WebView's answer (an origin's storage quota) to the kernel API's callback.
 */
public final class QuotaCallback implements ValueCallback<Long> {
    public final MTValueCallback<Long> callback;

    public QuotaCallback(MTValueCallback<Long> callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Long value) {
        this.callback.onReceiveValue(value);
    }
}
