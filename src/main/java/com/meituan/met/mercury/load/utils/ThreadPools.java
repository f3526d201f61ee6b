/*
 * Factory for the loader's executors, each created through Jarvis with thread names carrying the
 * DDD- prefix. The default pool is fixed at poolSize threads, sized from the processor count when
 * the class loads.
 */
package com.meituan.met.mercury.load.utils;

import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

    /**
     * Always between 2 and 4: cpu - 1 is capped at 4 and then raised to at least 2, so 8 cores
     * give 4 and 2 cores give 2.
     */
    public static final int poolSize;

    public static String withDddPrefix(String baseName) {
        // The prefix is added only when absent, so names passing through both createThreadPool and
        // createThreadPoolExecutor get DDD- once. Null or empty names come back unchanged.
        if (TextUtils.isEmpty(baseName) || baseName.startsWith("DDD-")) {
            return baseName;
        }
        return "DDD-" + baseName;
    }

    static {
        int cpu = Runtime.getRuntime().availableProcessors();
        poolSize = Math.max(2, Math.min(cpu - 1, 4));
        Math.max(2, cpu + 1);
    }

    public static ThreadPoolExecutor createThreadPool(String baseName) {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // beyond poolSize and extra tasks wait in the queue.
        return createThreadPoolExecutor(withDddPrefix(baseName), poolSize, poolSize, new LinkedBlockingQueue());
    }

    public static ScheduledExecutorService newMscScheduledPool() {
        return Jarvis.newScheduledThreadPool(withDddPrefix("MSCLoader"), 2);
    }

    public static ThreadPoolExecutor createThreadPoolExecutor(String baseName, int coreSize,
            int maxSize, BlockingQueue<Runnable> workQueue) {
        // Threads above the core size are reclaimed after 10 seconds idle.
        return Jarvis.newThreadPoolExecutor(withDddPrefix(baseName), coreSize, maxSize, 10L,
                TimeUnit.SECONDS, workQueue);
    }

    public static ExecutorService newCachedPool(String baseName) {
        return Jarvis.newCachedThreadPool(withDddPrefix(baseName));
    }
}
