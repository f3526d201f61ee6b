/*
 * Runs repeating tasks on one executor, from Jarvis: each task runs at once and is then
 * rescheduled after a fixed delay for as long as it returns true.
 */
package com.meituan.snare;

import com.meituan.android.common.metricx.helpers.RunnableWrapper;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务调度器
 */
public final class TaskScheduler {
    public static final TaskScheduler instance = new TaskScheduler();

    public final ScheduledExecutorService executor;
    /**
     * Holds the latest pending future for each task, so cancel can stop the next run.
     */
    public final ConcurrentHashMap<Task, ScheduledFuture<?>> futures;

    public interface Task {
        /**
         * 运行任务
         *
         * @return 如果返回true, 将会继续循环调度。
         */
        boolean run();
    }

    public TaskScheduler() {
        executor = Jarvis.newSingleThreadScheduledExecutor("snare_loop_task");
        futures = new ConcurrentHashMap<>(16);
    }

    public static TaskScheduler getInstance() {
        return instance;
    }

    public final void schedule(final long delayMillis, final Task task) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                boolean ret = task.run();
                if (ret) {
                    // The delay counts from the end of a run. An exception from task.run ends the
                    // loop without rescheduling.
                    ScheduledFuture<?> future = executor.schedule(new RunnableWrapper(this), delayMillis, TimeUnit.MILLISECONDS);
                    futures.put(task, future);
                    return;
                }
                // A false result removes and cancels the task's entry.
                cancel(task);
            }
        };
        ScheduledFuture<?> future = executor.schedule(new RunnableWrapper(wrapper), 0, TimeUnit.MILLISECONDS);
        futures.put(task, future);
    }

    public final void cancel(final Task task) {
        Future<?> future = futures.remove(task);
        if (future != null) {
            // Passing true also interrupts a run that is in progress.
            future.cancel(true);
        }
    }
}
