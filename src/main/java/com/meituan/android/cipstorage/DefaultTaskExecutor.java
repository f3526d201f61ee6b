package com.meituan.android.cipstorage;

/** Schedules the idle clean (IdleTaskManager.pendingTask) for when the app goes to the background. */
public interface DefaultTaskExecutor {
    void schedule(Runnable task);

    /** Drops a pending idle clean not yet started. */
    void cancel();

    /** Posts the idle clean after the delay. */
    void postDelayed(long delayMillis);
}
