package com.meituan.metrics.util.thread;

import com.meituan.android.common.metricx.task.ThreadManager;

/**
 * Starts the metrics worker threads when Metrics initialises. The work itself runs on the shared
 * metricx scheduler (ThreadManager), which start brings up.
 */
public final class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        ThreadManager.getInstance();
    }
}
