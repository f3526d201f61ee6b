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

public final class CrashReporterConfig extends com.meituan.crashreporter.d_2 {

    /**
     * Crash reporter settings for the current user and process. Switch values come from the
     * "crash_reporter_config" store.
     */
    private final Application application;

    public CrashReporterConfig(Application application) {
        this.application = application;
    }
    @Override
    public String h() {
        return AppInitManager.requireAccountManager().getUserIdAsString();
    }

    /**
     * Builds a fresh object on every call and reads the store each time, so switches applied later
     * are picked up by the next call.
     */
    @Override
    public com.meituan.snare.k f() {
        com.meituan.snare.k config = new com.meituan.snare.k();
        config.b();
        config.c();
        config.d();
        config.i();
        config.j();
        config.o(ProcessUtils.getCurrentProcessName(application.getApplicationContext()));
        config.m();
        config.l();
        config.n();
        config.k();

        // Same store name that CrashReporterTask.applyCrashConfig writes to.
        CIPStorageCenter storageCenter = CIPStorageCenter.instance(application, "crash_reporter_config");

        // Every switch defaults to false, so before any remote config has been stored these
        // optional calls are skipped.
        if (storageCenter.getBoolean(
                "fd_enable", false)) {
            config.a();
        }

        if (storageCenter.getBoolean(
                "thread_enable", false)) {
            config.f();
        }

        if (storageCenter.getBoolean(
                "stderr_enable", false)) {
            config.e();
        }

        storageCenter.getBoolean(
                "memory_enable", false);

        return config;
    }

    /**
     * Also defaults to false when the "logan_enable" key was never written.
     */
    @Override
    public boolean j() {
        CIPStorageCenter storageCenter = CIPStorageCenter.instance(application, "crash_reporter_config");
        return storageCenter.getBoolean("logan_enable", false);
    }

    @Override
    public String c() {
        return MetricsUtils.buildMetricsJson();
    }

    @Override
    public com.meituan.crashreporter.crash.b_2 d() {
        return new CrashMetricStrategy(application);
    }

    @Override
    public String e() {
        return ProcessUtils.getCurrentProcessName(application.getApplicationContext());
    }
}
