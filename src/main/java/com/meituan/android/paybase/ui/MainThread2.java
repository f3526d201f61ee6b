/*
 * Runs tasks on the main thread, either inline or posted through one shared main-looper handler,
 * and removes posted ones on request.
 */
package com.meituan.android.paybase.ui;

import android.os.Handler;
import android.os.Looper;

public final class MainThread2 {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // Runs inline only for a delay of zero or less on the main thread; every other call is
        // posted.
        if (delay > 0 || Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.postDelayed(runnable, delay);
        } else {
            runnable.run();
        }
    }

    public static void cancel(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

}
