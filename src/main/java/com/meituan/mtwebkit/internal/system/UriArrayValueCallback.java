/*
 * Exposes a platform ValueCallback as an MTValueCallback of Uri arrays, handing each value
 * unchanged to the wrapped callback; SystemWebChromeClient uses it for file-chooser results.
 */
package com.meituan.mtwebkit.internal.system;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.meituan.mtwebkit.MTValueCallback;

public final class UriArrayValueCallback implements MTValueCallback<Uri[]> {
    public final ValueCallback callback;

    public UriArrayValueCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Uri[] obj) {
        this.callback.onReceiveValue(obj);
    }
}
