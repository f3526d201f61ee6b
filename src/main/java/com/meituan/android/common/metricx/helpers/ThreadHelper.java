package com.meituan.android.common.metricx.helpers;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts metricx's work to the main thread; one shared instance.
 */
public final class ThreadHelper {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final class Holder {
        public static final ThreadHelper INSTANCE = new ThreadHelper();
    }

    public void postMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
