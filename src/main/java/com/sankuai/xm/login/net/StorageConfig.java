package com.sankuai.xm.login.net;

import com.sankuai.xm.login.net.taskqueue.base.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM link's timed task queue: a task runs after its delay, and again every delay when it
 * repeats, until it is cancelled by the id it was scheduled under.
 */
public final class StorageConfig {
    private static final StorageConfig INSTANCE = new StorageConfig();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "xm-link-tasks");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Long, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong();

    private StorageConfig() {
    }

    public static StorageConfig getInstance() {
        return INSTANCE;
    }

    /** Schedules the task; returns its id. */
    public long scheduleTask(final Task task, long delayMillis, boolean repeat) {
        final long id = nextId.incrementAndGet();
        Runnable run = () -> {
            try {
                task.execute();
            } catch (RuntimeException e) {
                // a failing run must not end a repeating task
                com.sankuai.xm.log.XmLogger.getInstance().exception("StorageConfig", e, "task failed");
            }
        };
        synchronized (tasks) {
            ScheduledFuture<?> future = repeat
                    ? executor.scheduleWithFixedDelay(run, delayMillis, delayMillis, TimeUnit.MILLISECONDS)
                    : executor.schedule(() -> {
                        synchronized (tasks) {
                            tasks.remove(id);
                        }
                        run.run();
                    }, delayMillis, TimeUnit.MILLISECONDS);
            tasks.put(id, future);
        }
        return id;
    }

    public void cancelTask(long id) {
        ScheduledFuture<?> future = tasks.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }
}
