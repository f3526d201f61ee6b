/*
 * Marker task that completes at once with null after a trace log. Its start and end reports are
 * tagged with the page index given at construction, so reports from several instances can be told
 * apart by index.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.BaseTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class StartPageFinishTask extends BaseTask<Void> {

    public final int pageIndex;

    public StartPageFinishTask(final int pageIndex) {
        super("StartPageFinishTask");
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onStart() {
        super.onStart();

        reportStart(pageIndex);
    }

    @Override
    public final void onEnd(TaskContext result) {
        super.onEnd(result);

        reportEnd(result, pageIndex);
    }

    @Override
    public final CompletableFuture<Void> execute(TaskContext params) {
        MSCLogger.trace();
        return CompletableFuture.completedFuture(null);
    }


}
