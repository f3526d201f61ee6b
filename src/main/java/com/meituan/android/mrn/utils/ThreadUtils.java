package com.meituan.android.mrn.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs MRN's work on the main (UI) thread. */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /** Runs the task on the main thread's next turn. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void assertOnUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Expected to run on UI thread!");
        }
    }
}
