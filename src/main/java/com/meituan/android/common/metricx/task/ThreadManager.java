/*
 * Runs background tasks on one lazily created thread through a single shared instance. getInstance
 * first creates the instance, then, under a lock on that instance, creates a single-thread
 * scheduled executor named ThreadManager and only afterwards sets started. Every post method
 * silently drops its task while started is false or the executor is null.
 */
package com.meituan.android.common.metricx.task;

import com.meituan.android.common.metricx.helpers.RunnableWrapper;
import com.meituan.crashreporter.thread.SafeRunnable;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ThreadManager {
    /**
     * Volatile, so the unlocked first check in getInstance sees a true that another thread wrote
     * under the lock.
     */
    public volatile boolean started = false;
    public ScheduledExecutorService executor;

    public static volatile ThreadManager instance;

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        if (!instance.started) {
            ThreadManager manager = instance;
            if (!manager.started) {
                // The repeated check under the instance's monitor means only one executor is ever
                // created, even when several threads see started as false at once.
                synchronized (manager) {
                    if (!manager.started) {
                        manager.executor = Jarvis.newSingleThreadScheduledExecutor("ThreadManager");
                        manager.started = true;
                    }
                }
            }
        }
        return instance;
    }

    public final void execute(SafeRunnable safeRunnable) {
        ScheduledExecutorService executor;
        if (started && (executor = this.executor) != null) {
            // A zero delay queues the task to run as soon as the single thread is free, after
            // tasks that are already due.
            executor.schedule(safeRunnable, 0, TimeUnit.MILLISECONDS);
        }
    }

    public final void post(Runnable runnable) {
        ScheduledExecutorService executor;
        if (started && (executor = this.executor) != null) {
            executor.schedule(new RunnableWrapper(runnable), 0, TimeUnit.MILLISECONDS);
        }
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        ScheduledExecutorService executor;
        if (started && (executor = this.executor) != null) {
            executor.schedule(new RunnableWrapper(runnable), delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public final void postAtFixedRate(SafeRunnable safeRunnable, long initialDelayMillis, long periodMillis) {
        ScheduledExecutorService executor;
        if (started && (executor = this.executor) != null) {
            // Runs begin after initialDelayMillis and repeat every periodMillis on the same
            // thread, so a slow run delays the others. If a run throws, the scheduled executor
            // suppresses all later runs. Example: 1000 and 5000 give runs at about 1 s, 6 s and 11
            // s.
            executor.scheduleAtFixedRate(safeRunnable, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
        }
    }

}
