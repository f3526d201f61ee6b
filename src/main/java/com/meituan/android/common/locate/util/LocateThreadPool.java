/*
 * Runs submitted tasks on one process-wide pool of two fixed threads, named locate_pool_1,
 * locate_pool_2 and so on as the factory creates them; tasks beyond two wait in the queue.
 */
package com.meituan.android.common.locate.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/** The locate SDK's worker threads for short background tasks. */
public class LocateThreadPool {
    private static final LocateThreadPool INSTANCE = new LocateThreadPool();
    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(2,
            r -> new Thread(r, "locate_pool_" + count.incrementAndGet()));

    public static LocateThreadPool getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
