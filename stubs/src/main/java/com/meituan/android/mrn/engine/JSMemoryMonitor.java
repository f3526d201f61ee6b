package com.meituan.android.mrn.engine;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.utils.ResultCallback;

/**
 * Stand-in for MRN's reach into the native JS engine's heap (React Native's native bridge is not
 * rebuilt): with no JS engine under the context there is no heap to measure or collect, so each
 * query answers that.
 */
public final class JSMemoryMonitor {
    private JSMemoryMonitor() {
    }

    public static void getMemoryUsage(ReactContext reactContext, ResultCallback<Long> callback) {
        callback.onError(new UnsupportedOperationException("no JS engine heap in this build"));
    }

    public static void garbageCollect(ReactContext reactContext, ResultCallback<Long> callback) {
        callback.onError(new UnsupportedOperationException("no JS engine heap in this build"));
    }
}
