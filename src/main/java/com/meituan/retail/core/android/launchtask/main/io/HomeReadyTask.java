/*
 * Acts as the home-ready launch step. It queues thirteen subtasks, plus CompileMonitorTask when
 * compilation is enabled, with AuroraManager through registerTask. Seven subtasks go to
 * opportunity 2 and the rest to opportunity 4.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.aurora.AuroraManager;
import com.meituan.retail.android.aurora.AuroraTaskBase;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.startup.android.launchtask.homeready.io.AppInfoReportTask;
import com.meituan.retail.startup.android.launchtask.homeready.io.BlankScreenMonitorTask;
import com.meituan.retail.startup.android.launchtask.homeready.io.ClipboardTask;
import com.meituan.retail.startup.android.launchtask.homeready.io.PushServiceTask;
import com.meituan.retail.startup.android.launchtask.homeready.io.TteTask;
import com.meituan.retail.android.launchtask.homeready.memorymonitor.OomMonitorTask;
import com.meituan.retail.c.android.launchtask.homeready.io.notification.NotificationModule;
import com.meituan.retail.c.android.launchtask.homeready.io.trim.HwuiCrashFixModule;
import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeLaunchTask;
import com.meituan.retail.core.android.launchtask.homeready.ui.PikeLaunchTask;
import com.meituan.retail.core.android.launchtask.homeready.ui.customservice.CustomServiceLaunchTask;
import com.meituan.retail.app.android.launchtask.main.io.metrics.CrashReporterDelayTask;
import com.meituan.retail.common.android.speed.CompileMonitorTask;
import com.meituan.retail.common.android.speed.CompileStats;

/**
 * Registers the home-ready subtasks with AuroraManager, each at opportunity 2 or 4.
 */
public final class HomeReadyTask extends MainAuroraTask {

    /**
     * init does not run any subtask itself. Each one is handed to AuroraManager, which decides
     * when it runs according to its opportunity value.
     */
    @Override
    public final void init(Application application) {
        registerTask(new PushServiceTask(), 2);

        registerTask(new PikeLaunchTask(), 4);

        registerTask(new ClipboardTask(), 2);

        registerTask(new NotificationModule(), 2);

        registerTask(new UpgradeLaunchTask(), 2);

        registerTask(new BlankScreenMonitorTask(), 2);

        registerTask(new AppInfoReportTask(), 2);

        registerTask(new CustomServiceLaunchTask(), 2);

        registerTask(new TteTask(), 4);

        registerTask(new OomMonitorTask(), 4);

        registerTask(new HwuiCrashFixModule(), 4);

        // This check happens once, when init runs. If shouldCompile() is false at that moment, the
        // monitor is never registered during this launch.
        if (CompileStats.shouldCompile()) {
            registerTask(new CompileMonitorTask(), 4);
        }

        registerTask(new WebviewPreloadTask(), 4);

        registerTask(new CrashReporterDelayTask(), 4);

    }

    @NonNull
    @Override
    public final String getTaskName() {
        return "retail_v_home_ready";
    }

    /**
     * Hands the task's adapter, not the task itself, to AuroraManager for the given opportunity.
     */
    public final void registerTask(AuroraTaskBase task, int priority) {
        // The int parameter is named priority, but it is passed straight through as the
        // AuroraManager opportunity, either 2 or 4 in init.
        AuroraManager.getInstance().addTask(task.getAdapter(), priority);
    }
}
