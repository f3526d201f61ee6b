/*
 * Exposes a platform ValueCallback as an MTValueCallback of string arrays, handing each value
 * unchanged to the wrapped callback; SystemWebChromeClient uses it for visited-history requests.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.ValueCallback;

import com.meituan.mtwebkit.MTValueCallback;

public final class StringArrayValueCallback implements MTValueCallback<String[]> {
    public final ValueCallback callback;

    public StringArrayValueCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(String[] obj) {
        this.callback.onReceiveValue(obj);
    }
}
