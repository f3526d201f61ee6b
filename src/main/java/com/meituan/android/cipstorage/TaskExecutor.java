package com.meituan.android.cipstorage;

/** Runs the storage's background work. */
public interface TaskExecutor {
    /** Runs the task on the storage's worker thread. */
    void post(Runnable task);

    /** Runs the task on the worker thread once the main thread is idle. */
    void schedule(Runnable task);
}
