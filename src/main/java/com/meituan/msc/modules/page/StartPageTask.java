/*
 * Runs a queued page start. The stack manager is prepared first, then the start runnable runs
 * between begin and end marks of a "startPage" performance record for the task's page id.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.container.ContainerPerfTracker;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class StartPageTask implements Runnable {
    public final PageStackManager.StartPageTaskOfRoute task;

    public StartPageTask(PageStackManager.StartPageTaskOfRoute startTask) {
        this.task = startTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MSCLogger.info(this.task.tag, "StartPageTaskOfRoute doExecuteTaskAsync at UI Thread");
        PageStackManager pageManager = this.task.pageStackManager;
        if (pageManager != null) {
            pageManager.prepareStartPage();
        }
        // With no start runnable, only the preparation happens and no timing is recorded.
        if (this.task.startRunnable != null) {
            ContainerPerfTracker.getPagePerfById(this.task.pageId).begin("startPage").commit();
            this.task.startRunnable.run();
            ContainerPerfTracker.getPagePerfById(this.task.pageId).end("startPage").commit();
        }
    }
}
