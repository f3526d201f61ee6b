/*
 * Async launch task that runs ServicePreInitRunnable on a dedicated single-thread executor and
 * returns the future that the runnable completes.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public final class ServicePreInitTask extends AsyncLaunchTask<Void> {

    @NonNull
    public MSCEngine engine;

    /**
     * Added to the preload report only when the split-chunk AB flag is on.
     */
    public final String preloadScene;


    public ServicePreInitTask(@NonNull final MSCEngine engine, final String preloadScene) {
        super("ServicePreInitTask");
        this.engine = engine;
        this.preloadScene = preloadScene;
    }

    @Override
    public final CompletableFuture<Void> executeTask(TaskContext context) {
        final CompletableFuture<Void> future = new CompletableFuture<>();
        // Each call creates a new single-thread executor, shut down after the task is submitted.
        final ExecutorService executor = Jarvis.newSingleThreadExecutor("MSC-Launch-ServicePreInit");
        executor.submit(new ServicePreInitRunnable(this, future, context));
        // shutdown does not cancel the runnable already submitted; it still runs, and the
        // executor's thread ends after it finishes.
        executor.shutdown();
        return future;
    }
}
