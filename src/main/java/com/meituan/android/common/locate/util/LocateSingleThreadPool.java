package com.meituan.android.common.locate.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The locate SDK's one worker thread for tasks that must run in order. */
public class LocateSingleThreadPool {
    private static final LocateSingleThreadPool INSTANCE = new LocateSingleThreadPool();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "locate_single"));

    public static LocateSingleThreadPool getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
