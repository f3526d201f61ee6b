package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.BaseTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;

/**
 * The task that stands for a launch in the task graph: the launch's own tasks depend on it, and
 * TaskContext.getLaunchTask finds it. It completes at once.
 */
public class LaunchTask extends BaseTask<Void> {

    public LaunchTask() {
        super("LaunchTask");
    }

    @Override
    public CompletableFuture<Void> execute(TaskContext taskContext) {
        return CompletableFuture.completedFuture(null);
    }
}
