package com.meituan.retail.android.common.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's shared scheduler for work that must run on the main thread after a delay.
 */
public final class Scheduler {
    private static final Scheduler INSTANCE = new Scheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Scheduler() {
    }

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void schedule(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
