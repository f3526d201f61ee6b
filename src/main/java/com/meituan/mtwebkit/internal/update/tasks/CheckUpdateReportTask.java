/*
 * Waits on the update check, then reports its task records together with the version and
 * environment info. It then stops the miss timer started by CheckUpdateMissMonitorTask and sets
 * the check-miss state to 1. That 1 is what CheckUpdateMissReportTask checks on a later run to
 * decide whether to report a miss.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.reporter.DataReporter;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.update.model.UpdateEnvInfo;

import java.util.LinkedList;
import java.util.concurrent.ScheduledFuture;

/**
 * @description check更新耗时统计以及结果上报
 */
public class CheckUpdateReportTask extends BaseTask {
    @Depend
    private CheckUpdateExternalEnvInfoTask externalEnvInfoTask;

    @Depend
    private MTWebViewEnvInfoTask envInfoTask;

    @Depend
    private MTWebViewVersionInfoTask mMTWebViewVersionInfoTask;

    @Depend
    private CheckUpdateTask checkUpdateTask;

    @Depend
    private CheckUpdateMissReportTask checkUpdateMissReportTask;

    @Depend
    private CheckUpdateMissMonitorTask checkUpdateMissMonitorTask;

    @Override
    public final Object execute() throws Throwable {
        // The value is unused. It is fetched first so the miss report has run before the miss
        // state is set to 1 below.
        checkUpdateMissReportTask.getResult();
        // Cast from the monitor's untyped result, which is the future returned by its
        // scheduleAtFixedRate call.
        ScheduledFuture<?> future = (ScheduledFuture<?>) checkUpdateMissMonitorTask.getResult();

        // The finally block runs even if fetching the check result throws. A failed check is
        // therefore still reported, its timer stopped and its state marked done, while the error
        // still propagates.
        try {
            checkUpdateTask.getResult();
        } finally {
            Integer version = mMTWebViewVersionInfoTask.getResult();
            // A null version is reported as 0.
            int curVersion = version == null ? 0 : version;
            UpdateEnvInfo updateEnvInfo = externalEnvInfoTask.getResult();

            //上报check更新任务自身耗时
            LinkedList<TaskRecord> checkUpdateTaskRecords = checkUpdateTask.getTaskRecords();
            DataReporter.reportCheckUpdate(envInfoTask.getResult(),
                    checkUpdateTaskRecords,
                    curVersion, updateEnvInfo);

            // Cancels with interruption, ending the once-a-second miss timer.
            future.cancel(true);
            //每次完成check更新任务，重置缺失check任务状态
            MTWebViewConfigManager.setCheckUpdateTaskMissState(1);
        }
        return true;
    }
}
