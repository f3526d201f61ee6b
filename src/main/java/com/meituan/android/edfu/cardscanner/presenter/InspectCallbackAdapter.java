package com.meituan.android.edfu.cardscanner.presenter;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

/**
 * Hands an inspection result on to the page's callback; a missing callback drops it.
 */
public final class InspectCallbackAdapter implements MultiInspectCallback {
    public final MultiInspectCallback callback;

    public InspectCallbackAdapter(MultiInspectCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(MultiInspectResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
