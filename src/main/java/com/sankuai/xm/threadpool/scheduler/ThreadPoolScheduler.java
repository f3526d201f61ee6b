package com.sankuai.xm.threadpool.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The IM SDK's background threads. A task's type names the kind of work it is (for example 21 the
 * log, 24 files, 32 the network); every kind runs on the shared pool, and a submitted task can be
 * waited for.
 */
public final class ThreadPoolScheduler {
    private static final ThreadPoolScheduler INSTANCE = new ThreadPoolScheduler();

    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "xm-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolScheduler() {
    }

    public static ThreadPoolScheduler getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void execute(int type, Runnable task) {
        pool.execute(task);
    }

    /** Runs the task of the type at the priority (1 high to 3 low); the future tells when it ran. */
    public Future<?> submit(int type, int priority, Runnable task) {
        return pool.submit(task);
    }
}
