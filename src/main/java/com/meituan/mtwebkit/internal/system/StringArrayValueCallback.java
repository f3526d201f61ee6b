package com.meituan.mtwebkit.internal.system;

import android.webkit.ValueCallback;

import com.meituan.mtwebkit.MTValueCallback;

public final class StringArrayValueCallback implements MTValueCallback<String[]> {
    public final ValueCallback callback;

    public StringArrayValueCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Anything other than a String[] or null causes a ClassCastException here.
        this.callback.onReceiveValue((String[]) obj);
    }
}
