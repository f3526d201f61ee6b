package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;

/**
 * Launch task whose work completes later: executeTask hands back the future it completes.
 */
public abstract class AsyncLaunchTask<TaskResult> extends LaunchTaskBase<TaskResult> {

    public AsyncLaunchTask(String name) {
        super(name);
    }

    public abstract CompletableFuture<TaskResult> executeTask(TaskContext context);

    @Override
    public CompletableFuture<TaskResult> execute(TaskContext taskContext) {
        return executeTask(taskContext);
    }
}
