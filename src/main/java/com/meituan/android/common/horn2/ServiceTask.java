/*
 * Runnable dispatching on taskType. 0 runs the host's processFirstBatch for a HornScheduler
 * target, 1 routes a SafeModeActivity, and any other value starts a CompileMonitorTask.
 */
package com.meituan.android.common.horn2;

import com.meituan.metrics.SafeModeActivity;
import com.meituan.retail.common.android.speed.CompileMonitorTask;

/**
 * 按 taskType 分发的任务
 */
public final class ServiceTask implements Runnable {

    public final Object target;
    public final int taskType;

    public ServiceTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.taskType;
        if (type == 0) {
            HornScheduler scheduler = (HornScheduler) this.target;
            // Only this branch catches errors, reporting them to the scheduler's logger; the other
            // two let exceptions reach the executor.
            try {
                ((HornController) scheduler.host).processFirstBatch();
            } catch (Throwable t) {
                scheduler.logger.reportError(t);
            }
        } else if (type == 1) {
            SafeModeActivity.decideRoute((SafeModeActivity) this.target);
        } else {
            CompileMonitorTask.startCompile((CompileMonitorTask) this.target);
        }
    }
}
