/*
 * Adapts a raw ValueCallback to ValueCallback<Boolean> and forwards each result when a delegate
 * was given.
 */
package com.meituan.android.cookiemanager;

import android.webkit.ValueCallback;

public final class BooleanCallback implements ValueCallback<Boolean> {

    public final ValueCallback callback;

    public BooleanCallback(final ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(final Boolean value) {
        final ValueCallback callback = this.callback;
        // Unboxing here throws NullPointerException for a null value.
        final boolean result = (boolean) value;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
