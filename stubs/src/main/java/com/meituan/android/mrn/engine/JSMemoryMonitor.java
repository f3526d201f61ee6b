package com.meituan.android.mrn.engine;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.utils.ResultCallback;

/**
 * Stand-in for MRN's JS memory monitor, which reads and reclaims an engine's JS heap through the
 * engine's native JS runtime. That runtime never loads on the JVM, so both answer an error.
 */
public final class JSMemoryMonitor {
    private JSMemoryMonitor() {
    }

    public static void getMemoryUsage(ReactContext reactContext, ResultCallback<Long> callback) {
        callback.onError(new UnsupportedOperationException("The engine's native JS runtime is not loaded"));
    }

    public static void garbageCollect(ReactContext reactContext, ResultCallback<Long> callback) {
        callback.onError(new UnsupportedOperationException("The engine's native JS runtime is not loaded"));
    }
}
