/*
 * Receives the outcome of SpeedCompiler.compile for one CompileMonitorTask, logs it, reports it
 * through the task, and updates the persisted counters in CompileStats.
 */
package com.meituan.retail.common.android.speed;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.PatchProxy;

public final class CompileResultHandler implements SpeedCompiler.CompileCallback {

    public final CompileMonitorTask task;

    public CompileResultHandler(CompileMonitorTask task) {
        this.task = task;
    }

    /**
     * The failure is recorded before the count is read, so it counts itself; for example, when the
     * count goes from 2 to 3 the MCSpeedCompileFailedMonitor report fires, and it fires again on
     * each later failure while the count stays 3 or more.
     */
    public void onCompileFailure() {
        Logger2.logError("speed_compile", "speed compile error");
        CompileMonitorTask.reportCompileResult(task, false);
        CompileStats.recordFailure();
        if (PatchProxy.isSupport(new Object[0], task, CompileMonitorTask.changeQuickRedirect, 14460251)) {
            PatchProxy.accessDispatch(new Object[0], task, CompileMonitorTask.changeQuickRedirect, 14460251);
        } else if (CompileStats.getFailedTimes() >= 3) {
            task.reportMonitor("MCSpeedCompileFailedMonitor", 1);
        }
    }

    /**
     * Success is stored before it is reported, so CompileStats.shouldCompile returns false for
     * this version code from then on.
     */
    public void onCompileSuccess() {
        CompileStats.recordSuccess();
        Logger2.logInfo("speed_compile", "speed compile success");
        CompileMonitorTask.reportCompileResult(task, true);
    }
}
