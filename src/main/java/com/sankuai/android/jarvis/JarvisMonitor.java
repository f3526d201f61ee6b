/*
 * Keeps process-wide atomic counters of pool trouble and sends reports through JarvisManager's
 * reporter. The on-methods only count. The log and report methods build a map holding a numeric
 * type, the pool or thread name and one value, and send nothing while reporting is off. startWatch
 * schedules a delayed warning on a lazily created single-thread scheduler, and the running task
 * must cancel the returned Future when it ends, or the warning fires and longTasks grows.
 */
package com.sankuai.android.jarvis;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts and reports the pools' trouble: submits above the window limit, backlogs, parallel tasks
 * that had to wait, and tasks that ran longer than LONG_TASK_MS (watched while they run).
 */
public final class JarvisMonitor {
    static final long LONG_TASK_MS = 20000L;
    static final AtomicInteger submitOverloads = new AtomicInteger();
    static final AtomicInteger queueBacklogs = new AtomicInteger();
    static final AtomicInteger parallelQueued = new AtomicInteger();
    static final AtomicInteger longTasks = new AtomicInteger();
    /**
     * Created on the first startWatch call, with double-checked locking.
     */
    private static volatile ScheduledExecutorService watcher;

    private JarvisMonitor() {
    }

    public static void onSubmitOverload() {
        submitOverloads.incrementAndGet();
    }

    public static void onQueueBacklog() {
        queueBacklogs.incrementAndGet();
    }

    public static void onParallelTaskQueued() {
        parallelQueued.incrementAndGet();
    }

    public static void logSubmitOverload(String poolName, int submitCount) {
        report(2, poolName, "submit", submitCount);
    }

    public static void logQueueBacklog(String poolName, int queueSize) {
        report(3, poolName, "queue", queueSize);
    }

    public static void reportLongTask(String threadName, long elapsedMs) {
        report(4, threadName, "cost", elapsedMs);
    }

    public static void clearLongTask() {
        longTasks.set(0);
    }

    /** Logs a task still running after LONG_TASK_MS; the task cancels the returned watch when done. */
    public static Future<?> startWatch(final String threadName) {
        if (watcher == null) {
            synchronized (JarvisMonitor.class) {
                if (watcher == null) {
                    watcher = Jarvis.newSingleThreadScheduledExecutor("jarvis-monitor");
                }
            }
        }
        // Each call schedules its own one-shot task; cancelling it within LONG_TASK_MS means run
        // never executes.
        return watcher.schedule(new Runnable() {
            @Override
            public void run() {
                // Counts warnings that fired; clearLongTask sets the count back to zero.
                longTasks.incrementAndGet();
                Log.w("Jarvis", "task still running after " + LONG_TASK_MS + " ms: " + threadName);
            }
        }, LONG_TASK_MS, TimeUnit.MILLISECONDS);
    }

    private static void report(int type, String name, String key, long value) {
        JarvisManager manager = JarvisManager.getInstance();
        // Checked first so no map is built while reporting is off; isReportEnabled also fetches
        // the reporter from the settings if the manager lacks one.
        if (!manager.isReportEnabled()) {
            return;
        }
        Map<String, Object> fields = new HashMap<>(4);
        fields.put("jtype", type);
        fields.put("name", name);
        // The value's key depends on the caller: logSubmitOverload("parallel", 12) sends {jtype=2,
        // name=parallel, submit=12}, with the count widened to a long.
        fields.put(key, value);
        manager.getReporter().report(fields);
    }
}
