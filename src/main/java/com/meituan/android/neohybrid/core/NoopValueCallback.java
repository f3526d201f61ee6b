/*
 * Value callback that discards whatever it receives, shared through INSTANCE wherever a callback
 * is required but its result is not used.
 */
package com.meituan.android.neohybrid.core;

import android.webkit.ValueCallback;

public final class NoopValueCallback implements ValueCallback<String> {
    public static final NoopValueCallback INSTANCE = new NoopValueCallback();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String value) {
    }
}
