/*
 * Minimal launch task that logs and completes with "success".
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.BaseTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class InstrumentLaunchTask extends BaseTask<String> {

    /**
     * Created once in the constructor, so a repeat execute returns the same future that is already
     * complete; the second complete call has no effect.
     */
    public CompletableFuture<String> future;

    public InstrumentLaunchTask() {
        super("InstrumentLaunchTask");
        this.future = new CompletableFuture<>();
    }

    @Override
    public final CompletableFuture<String> execute(TaskContext taskContext) {
        MSCLogger.i("InstrumentLaunchTask", "execute InstrumentLaunchTask");
        future.complete("success");
        return future;
    }

}
