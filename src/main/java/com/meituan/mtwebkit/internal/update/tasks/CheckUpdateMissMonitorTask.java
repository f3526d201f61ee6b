/*
 * Starts a once-a-second UpdateMissTimeRunnable, seeded with the start time in milliseconds, and
 * returns its ScheduledFuture as the task result. CheckUpdateReportTask later cancels that future
 * to stop the timer.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * @description check更新耗时统计
 */
public class CheckUpdateMissMonitorTask extends BaseTask {

    /**
     * Static, so every instance of this task schedules on the same single thread.
     */
    private static final ScheduledExecutorService CHECK_UPDATE_TIME_MISSED_EXECUTOR = Jarvis.newSingleThreadScheduledExecutor("MTWebView-CheckUpdateTimeMissed");

    @Override
    public final Object execute() throws Throwable {
        //每次开始缺失check任务监测时，重置缺失check任务状态
        MTWebViewConfigManager.setCheckUpdateTaskMissState(0);
        long currentTime = System.currentTimeMillis();

        // Runs immediately, then every 1000 ms, until the returned future is cancelled.
        ScheduledFuture<?> future = CHECK_UPDATE_TIME_MISSED_EXECUTOR.scheduleAtFixedRate(new UpdateMissTimeRunnable(currentTime), 0, 1000, TimeUnit.MILLISECONDS);
        return future;
    }
}
