/*
 * Schedules work after a delay on one of two executors, wrapping it first in a ScheduledTask and
 * then in a RunnableWrapper. scheduleMessage sends a message-carrying task, with what set to 1002,
 * to workerExecutor. scheduleRunnable sends a runnable-carrying task to handlerExecutor. When it
 * runs, a task with a runnable runs it; any other task goes to executeTask, whose body here throws
 * a NullPointerException.
 */
package com.meituan.metrics.util;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.helpers.RunnableWrapper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    public final ScheduledExecutorService workerExecutor;
    public final ScheduledExecutorService handlerExecutor;

    public TaskScheduler(@NonNull ScheduledExecutorService handlerExecutor, @NonNull ScheduledExecutorService workerExecutor) {
        this.workerExecutor = workerExecutor;
        this.handlerExecutor = handlerExecutor;
    }

    public final void scheduleMessage(Object message, long delayMillis) {
        ScheduledTask task = new ScheduledTask();
        task.what = 1002;
        task.message = message;
        Runnable r = new RunnableWrapper(task);
        workerExecutor.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
    }

    public final void scheduleRunnable(Runnable runnable, long delayMillis) {
        ScheduledTask msg = new ScheduledTask();
        msg.runnable = runnable;
        Runnable r = new RunnableWrapper(msg);
        handlerExecutor.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
    }

    // Handles tasks that carry no runnable; not implemented in this class.
    public void executeTask(ScheduledTask task) {
        throw null;
    }

    /**
     * Inner rather than static, so run() can reach the enclosing scheduler's executeTask.
     */
    public final class ScheduledTask implements Runnable {
        public Runnable runnable;
        /**
         * Stays -1 for tasks created by scheduleRunnable.
         */
        public int what = -1;

        @Override
        public final void run() {
            if (runnable != null) {
                runnable.run();
            } else {
                executeTask(this);
            }
        }

        public Object message;
    }
}
