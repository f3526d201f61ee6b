package com.meituan.android.recce.utils;

import android.os.Handler;
import android.os.Looper;

/** Main-thread helpers of the Recce runtime. */
public final class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /** Work started on the main thread goes to a worker instead. */
    public static boolean shouldRunAsync() {
        return isMainThread();
    }

    public static void assertMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("expected to run on the main thread");
        }
    }

    public static void assertOnUiThread() {
        assertMainThread();
    }
}
