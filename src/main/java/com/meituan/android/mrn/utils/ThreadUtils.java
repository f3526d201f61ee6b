package com.meituan.android.mrn.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work later on the main thread, where pages load. */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
