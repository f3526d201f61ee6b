package com.meituan.android.paykeqing.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the config pull requests of this process: each request takes the next id, so its
 * answer can be matched to it.
 */
public final class AppConfig {
    private static final AtomicInteger requestIds = new AtomicInteger();
    private static volatile boolean initialized;

    private AppConfig() {
    }

    /**
     * Starts the ids at 1; later calls change nothing.
     */
    public static synchronized void init() {
        if (!initialized) {
            requestIds.set(0);
            initialized = true;
        }
    }

    public static int nextRequestId() {
        return requestIds.incrementAndGet();
    }
}
