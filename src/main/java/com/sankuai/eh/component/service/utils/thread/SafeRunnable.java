/*
 * Adapts a Task to Runnable so that failures stay inside run: any Throwable from execute is logged
 * through Logger2.logError and not rethrown.
 */
package com.sankuai.eh.component.service.utils.thread;

import com.sankuai.eh.component.service.tools.Logger2;

/**
 * 用于安全的进行task执行，会自动进行异常捕获
 */
public final class SafeRunnable implements Runnable {

    public Task task;

    public SafeRunnable(Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Catching Throwable also covers Errors, and a null task ends here as a logged
        // NullPointerException.
        try {
            // 调用 task 的 execute 方法
            this.task.execute();
        } catch (Throwable t) {
            // 捕获异常并记录
            Logger2.logError(t);
        }
    }

    /**
     * 在其中实现我们用于执行的任务
     */
    public interface Task {

        /**
         * 通过 execute 来执行相应的 task
         */
        void execute();

    }

}
