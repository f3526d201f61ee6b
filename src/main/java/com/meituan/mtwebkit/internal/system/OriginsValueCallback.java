package com.meituan.mtwebkit.internal.system;

import android.webkit.ValueCallback;

import com.meituan.mtwebkit.MTValueCallback;

import java.util.Map;
/**
 * Hands the system WebView's answer (the origins and their storage) to the kernel API's callback.
 */
public final class OriginsValueCallback implements ValueCallback<Map> {
    public final MTValueCallback<Map> callback;

    public OriginsValueCallback(MTValueCallback<Map> callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Map value) {
        this.callback.onReceiveValue(value);
    }
}
