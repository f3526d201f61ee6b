/*
 * Launch task that tells the logger preloading has finished and returns an already completed
 * future; it reads nothing from the task context.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class PreloadFinishTask extends LaunchTaskBase<Void> {
    public PreloadFinishTask() {
        super("PreloadFinishTask");
    }

    @Override
    public final CompletableFuture<Void> execute(TaskContext ctx) {
        MSCLogger.onPreloadFinished();
        return CompletableFuture.completedFuture(null);
    }
}
