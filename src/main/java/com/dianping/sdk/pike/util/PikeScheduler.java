/*
 * A process-wide scheduler: each task passed to schedule runs on a single daemon thread named
 * pike-scheduler, one task at a time, so a slow task delays the ones due after it.
 */
package com.dianping.sdk.pike.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The Pike core's timer thread.
 */
public final class PikeScheduler {

    private static final PikeScheduler INSTANCE = new PikeScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pike-scheduler");
        // As a daemon thread, a pending timer does not keep the process from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static PikeScheduler getInstance() {
        return INSTANCE;
    }

    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
