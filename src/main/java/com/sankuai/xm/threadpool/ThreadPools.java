package com.sankuai.xm.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The IM SDK's named thread pools. */
public final class ThreadPools {
    private ThreadPools() {
    }

    /** A pool of one thread; with no factory its threads are named after the pool. */
    public static ExecutorService newExecutor(final String name, ThreadFactory factory) {
        if (factory == null) {
            final AtomicInteger count = new AtomicInteger();
            factory = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "xm-" + name + "-" + count.incrementAndGet());
                }
            };
        }
        return Executors.newSingleThreadExecutor(factory);
    }
}
