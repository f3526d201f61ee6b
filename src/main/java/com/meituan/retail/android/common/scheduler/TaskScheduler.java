/*
 * One shared instance keeps one Handler on the main looper, so every runnable given to postDelayed
 * runs on the main thread once its delay has passed.
 */
package com.meituan.retail.android.common.scheduler;

import android.os.Handler;
import android.os.Looper;

/** Runs the app's small tasks later on the main thread. */
public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
