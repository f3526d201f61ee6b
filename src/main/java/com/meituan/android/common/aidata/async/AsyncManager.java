/*
 * Hands each task to one of two cached thread pools, which add threads as needed and reuse idle
 * ones: priority 1 goes to the independent pool, any other value to the dependent pool.
 */
package com.meituan.android.common.aidata.async;

import com.meituan.android.common.aidata.async.tasks.DependencyTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the data engine's tasks: independent ones (priority 1) and dependent ones apart. */
public final class AsyncManager {
    private static final ExecutorService INDEPENDENT = Executors.newCachedThreadPool();
    private static final ExecutorService DEPENDENT = Executors.newCachedThreadPool();

    public static void submit(DependencyTask<?, ?> task, int priority) {
        // A null task is dropped without error.
        if (task != null) {
            (priority == 1 ? INDEPENDENT : DEPENDENT).execute(task);
        }
    }
}
