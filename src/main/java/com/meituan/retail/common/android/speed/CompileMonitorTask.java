/*
 * Startup task that, five seconds after init, checks a remote switch and, when it is on, runs a
 * forced speed-mode compile of the app package in the background and reports metrics about it.
 * init only schedules startCompile. startCompile reports MCSpeedCompileFinishMonitor, then calls
 * SpeedCompiler.compile with a CompileResultHandler bound to this task, which later calls back
 * into reportCompileResult and reportMonitor. All metrics go through reportMonitor, so each
 * carries the same version and device tags. Each method can be replaced whole through PatchProxy,
 * and startCompile checks two more ids so its inner steps can be replaced on their own.
 */
package com.meituan.retail.common.android.speed;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CompileMonitorTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getTaskName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8098314)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8098314);

        }
        return "retail_v_mem_check";
    }

    /**
     * 延迟 5 秒后在后台开始编译
     */
    @Override
    public final void init(@NonNull Application app) {
        if (PatchProxy.isSupport(new Object[]{app}, this, changeQuickRedirect, 14929897)) {
            PatchProxy.accessDispatch(new Object[]{app}, this, changeQuickRedirect, 14929897);
            return;
        }
        // The work runs on the background scheduler after 5000 ms, so the blocking compile in
        // startCompile stays off the thread that calls init.
        Schedulers2.getBackgroundScheduler().schedule(() -> startCompile(this), 5000L);
    }

    public static void startCompile(CompileMonitorTask task) {
        if (PatchProxy.isSupport(new Object[0], task, changeQuickRedirect, 15609196)) {
            PatchProxy.accessDispatch(new Object[0], task, changeQuickRedirect, 15609196);
            return;
        }
        // When the remote switch is off, nothing is logged, reported or compiled.
        if (RemoteConfig2.getInstance().isSpeedCompileEnabled()) {
            Logger2.logInfo("speed_compile", "start speed compile and release monitor");
            // A patch for the outer id replaces both the report and the compile; a patch for the
            // inner id replaces only the MCSpeedCompileFinishMonitor report, and the compile still
            // runs after it.
            if (PatchProxy.isSupport(new Object[0], task, changeQuickRedirect, 7030150)) {
                PatchProxy.accessDispatch(new Object[0], task, changeQuickRedirect, 7030150);
            } else {
                if (PatchProxy.isSupport(new Object[0], task, changeQuickRedirect, 5468913)) {
                    PatchProxy.accessDispatch(new Object[0], task, changeQuickRedirect, 5468913);
                } else {
                    // This count of 1 is sent before the compile starts, so it is recorded even
                    // when the compile later fails.
                    task.reportMonitor("MCSpeedCompileFinishMonitor", 1);
                }
                // The handler keeps this task so that its success or failure callback reports
                // through the same instance.
                SpeedCompiler.compile(new CompileResultHandler(task));
            }
        }
    }

    /**
     * Turns the outcome into a value of MCSpeedCompileMonitor: true becomes 1 and false becomes 0;
     * for PatchProxy the flag is passed as a Byte of 1 or 0.
     */
    public static void reportCompileResult(CompileMonitorTask task, boolean success) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0)}, task, changeQuickRedirect, 5449278)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(success ? (byte) 1 : (byte) 0)}, task, changeQuickRedirect, 5449278);
            return;
        }
        task.reportMonitor("MCSpeedCompileMonitor", success ? 1 : 0);
    }

    /**
     * Builds one metric with count as its value and the app version, OS version, brand and device
     * model as tags (the model under the key "modal"), and dispatches it through EventHub.
     */
    public final void reportMonitor(String metricName, int count) {
        if (PatchProxy.isSupport(new Object[]{metricName, Integer.valueOf(count)}, this, changeQuickRedirect, 6882461)) {
            PatchProxy.accessDispatch(new Object[]{metricName, Integer.valueOf(count)}, this, changeQuickRedirect, 6882461);
            return;
        }
        MetricSet.MetricSetBuilder builder = new MetricSet.MetricSetBuilder();
        builder.setName(metricName);
        EventHub.dispatchEvent(builder
                .addValue(count)
                .addTag("version", AppInitManager.getInstance().getVersionName())
                .addTag("osversion", AppUtil.getOSVersion(AppInitManager.getAppContext()))
                .addTag("brand", AppUtil.getBrand(AppInitManager.getAppContext()))
                .addTag("modal", AppUtil.getDeviceModel(AppInitManager.getAppContext()))
                .build());
    }
}
