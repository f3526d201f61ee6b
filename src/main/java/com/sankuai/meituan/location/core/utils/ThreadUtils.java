/*
 * Tells whether the caller is on the main looper, and queues work onto the main thread, ignoring
 * null.
 */
package com.sankuai.meituan.location.core.utils;

import android.os.Handler;
import android.os.Looper;

/** Main-thread helpers of the location SDK. */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isCurrentMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            // Always posts, even when already on the main thread, so the runnable runs later
            // rather than inline.
            MAIN.post(runnable);
        }
    }
}
