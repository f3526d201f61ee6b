package com.meituan.msc.modules.preload;

import com.meituan.msc.common.executor.MSCExecutors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs app preloads one task per app off the caller's thread, and keeps which apps are preloading
 * and when each task was queued and started.
 */
public final class PreloadScheduler {

    private static final PreloadScheduler INSTANCE = new PreloadScheduler();

    private final Map<String, TaskTiming> preloading = new ConcurrentHashMap<>();
    private final Map<String, TaskTiming> timings = new ConcurrentHashMap<>();

    public static PreloadScheduler getInstance() {
        return INSTANCE;
    }

    /** When an app's preload task was queued and when it started (ms). */
    public static final class TaskTiming {
        public final long enqueueTime;
        public volatile long startTime;

        TaskTiming(long enqueueTime) {
            this.enqueueTime = enqueueTime;
        }
    }

    /** Queues the app's preload unless one is running for it. */
    public void schedule(final String appId, final Runnable task) {
        final TaskTiming timing = new TaskTiming(System.currentTimeMillis());
        if (appId == null || preloading.putIfAbsent(appId, timing) != null) {
            return;
        }
        timings.put(appId, timing);
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                timing.startTime = System.currentTimeMillis();
                try {
                    task.run();
                } finally {
                    preloading.remove(appId);
                }
            }
        });
    }

    public boolean isPreloading(String appId) {
        return appId != null && preloading.containsKey(appId);
    }

    public int getPreloadingCount() {
        return preloading.size();
    }

    public TaskTiming getTaskTiming(String appId) {
        return appId == null ? null : timings.get(appId);
    }
}
