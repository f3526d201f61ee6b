package com.dianping.nvtunnelkit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The tunnel kit's one background thread for delayed work: a task posted with a delay runs once
 * after it, unless cancelled first.
 */
public final class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "nvtunnelkit-scheduler");
        t.setDaemon(true);
        return t;
    });
    private final Map<Runnable, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /** Runs the task after delayMillis; posting the same task again replaces the earlier run. */
    public void postDelayed(final Runnable task, long delayMillis) {
        cancel(task);
        scheduled.put(task, executor.schedule(() -> {
            scheduled.remove(task);
            task.run();
        }, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS));
    }

    /** Drops the task if it has not started yet. */
    public void cancel(Runnable task) {
        if (task == null) {
            return;
        }
        ScheduledFuture<?> future = scheduled.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }
}
