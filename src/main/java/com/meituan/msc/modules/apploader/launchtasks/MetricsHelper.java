package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * The launch step that asks for the runtime's service engine: EngineCreateTask runs for it and
 * hands any failure back here; the task completes with the created engine.
 */
public final class MetricsHelper extends AsyncLaunchTask<Object> {
    public final MSCEngine engine;

    public MetricsHelper(MSCEngine engine) {
        super("EngineCreateTask");
        this.engine = engine;
    }

    @Override
    public CompletableFuture<Object> executeTask(TaskContext context) {
        CompletableFuture<Object> future = new CompletableFuture<>();
        new EngineCreateTask(this, future).run();
        return future;
    }

    /** Fails the launch's engine future with the creation error. */
    public static void handleEngineCreateError(MetricsHelper launcher, CompletableFuture future, Exception e) {
        MSCLogger.error("EngineCreateTask", e, "service engine creation failed", launcher.engine);
        future.completeExceptionally(e);
    }
}
