package com.meituan.android.yoda.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the verification SDK's requests one after another off the main thread. */
public final class TaskExecutor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor create() {
        return new TaskExecutor();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
