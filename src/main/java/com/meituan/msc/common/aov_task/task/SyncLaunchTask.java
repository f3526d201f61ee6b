/*
 * Wraps a synchronous computation for the future-based launch-task graph: execute runs the
 * subclass's executeTaskSync on the caller's thread and returns a future that is already complete
 * when execute returns.
 */
package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;

/**
 * Launch task that computes its result on the calling thread; a throw fails its future.
 */
public abstract class SyncLaunchTask<TaskResult> extends LaunchTaskBase<TaskResult> {

    public SyncLaunchTask(String name) {
        super(name);
    }

    public abstract TaskResult executeTaskSync(TaskContext context);

    @Override
    public CompletableFuture<TaskResult> execute(TaskContext taskContext) {
        CompletableFuture<TaskResult> future = new CompletableFuture<>();
        // Any Throwable, errors included, fails the future instead of escaping execute.
        try {
            future.complete(executeTaskSync(taskContext));
        } catch (Throwable e) {
            future.completeExceptionally(e);
        }
        return future;
    }
}
