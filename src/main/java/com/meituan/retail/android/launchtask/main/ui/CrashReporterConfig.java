/*
 * Supplies the crash reporter with its user id, crash-time metrics JSON, crash callback and snare
 * crash config. The dump and Logan switches come from the crash_reporter_config CIP storage that
 * CrashReporterTask.applyCrashConfig writes, so each call sees the most recently stored remote
 * values. This object caches none of them.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.retail.app.android.launchtask.main.io.metrics.CrashMetricStrategy;
import com.meituan.retail.common.android.utils.MetricsUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.common.utils.ProcessUtils;

/**
 * 崩溃上报配置，开关读取自 crash_reporter_config 存储
 */

public final class CrashReporterConfig extends com.meituan.crashreporter.ReporterConfig {

    private final Application application;

    public CrashReporterConfig(Application application) {
        this.application = application;
    }
    @Override
    public String getUserId() {
        // The id comes from the account manager that AppInitManager requires, returned as a
        // string.
        return AppInitManager.requireAccountManager().getUserIdAsString();
    }

    @Override
    public com.meituan.snare.CrashConfig createSnareConfig() {
        com.meituan.snare.CrashConfig config = new com.meituan.snare.CrashConfig();
        // The process name is looked up again on each call, here and in getProcessName, through
        // the application context.
        config.processName = ProcessUtils.getCurrentProcessName(application.getApplicationContext());

        CIPStorageCenter storageCenter = CIPStorageCenter.instance(application, "crash_reporter_config");

        // Every switch defaults to false, so before any remote config has been stored the optional
        // dumps stay off. The snare config has no stderr or memory dump, so those two switches are
        // read and not applied.
        config.dumpFdInfo = storageCenter.getBoolean("fd_enable", false);
        config.dumpOtherThreads = storageCenter.getBoolean("thread_enable", false);
        storageCenter.getBoolean(
                "stderr_enable", false);
        storageCenter.getBoolean(
                "memory_enable", false);

        return config;
    }

    public boolean isLoganEnabled() {
        CIPStorageCenter storageCenter = CIPStorageCenter.instance(application, "crash_reporter_config");
        // Stays false until applyCrashConfig has stored a logan_enable value.
        return storageCenter.getBoolean("logan_enable", false);
    }

    @Override
    public String getCrashInfoJson() {
        return MetricsUtils.buildMetricsJson();
    }

    @Override
    public com.meituan.crashreporter.crash.CrashCallback createCrashCallback() {
        // Each call builds a new CrashMetricStrategy bound to the application.
        return new CrashMetricStrategy(application);
    }

    public String getProcessName() {
        return ProcessUtils.getCurrentProcessName(application.getApplicationContext());
    }
}
