/*
 * Reports a missed update check. If the check-miss state is still 0, the last check never reached
 * CheckUpdateReportTask's reset to 1, and this task sends the check-miss time, download-miss state
 * and environment info taken from its two dependencies.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.reporter.DataReporter;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.update.model.UpdateEnvInfo;

/**
 * @description 缺失check任务上报
 */
public class CheckUpdateMissReportTask extends BaseTask {
    @Depend
    private CheckUpdateExternalEnvInfoTask externalEnvInfoTask;

    @Depend
    private MTWebViewEnvInfoTask envInfoTask;

    @Override
    public final Object execute() throws Throwable {
        // 上次check更新未完成时，上报缺失信息
        if (MTWebViewConfigManager.getCheckUpdateTaskMissState() == 0) {
            // Dependency results are fetched only on the miss path, so a completed previous check
            // never touches the external environment info here.
            UpdateEnvInfo updateEnvInfo = externalEnvInfoTask.getResult();

            //缺失check任务上报
            DataReporter.reportCheckUpdateMiss(envInfoTask.getResult(),
                    MTWebViewConfigManager.getCheckUpdateMissTime(),
                    MTWebViewConfigManager.getDownloadMissState(),
                    updateEnvInfo);

            // Cleared only after reporting, so the same download miss is not sent again on a later
            // run.
            MTWebViewConfigManager.setDownloadMissState(0);
        }
        return true;
    }
}
