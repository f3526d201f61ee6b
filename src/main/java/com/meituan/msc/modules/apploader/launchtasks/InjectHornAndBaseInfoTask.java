/*
 * Launch task that runs InjectHornAndBaseInfoRunnable on a newly created single-thread executor
 * named after the task, and returns the future that the runnable completes. The executor is handed
 * to the runnable so it can shut the executor down when done; execute returns right after
 * submitting.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.BaseTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCEngine;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public final class InjectHornAndBaseInfoTask extends BaseTask<Void> {
    public final MSCEngine engine;

    public InjectHornAndBaseInfoTask(MSCEngine engine) {
        super("InjectHornAndBaseInfoTask");
        this.engine = engine;
    }

    @Override
    public final CompletableFuture<Void> execute(TaskContext taskContext) {
        final CompletableFuture<Void> future = new CompletableFuture<>();
        ExecutorService executor = Jarvis
                .newSingleThreadExecutor(getName());
        executor.submit(new InjectHornAndBaseInfoRunnable(this, future, executor));
        return future;
    }

    /**
     * A fixed name, also used in execute to name the executor's thread.
     */
    @Override
    public final String getName() {
        return "InjectHornAndBaseInfoTask";
    }

}
