/*
 * Startup task that installs the crash reporter, plus a static entry point that turns a
 * retail_v_crash_config JSON document into stored switches. init hands CrashReporterInitializer a
 * CrashReporterConfig, which reads those switches from crash_reporter_config storage, and a
 * LoganReportCallback. applyCrashConfig, called from CrashConfigCallback, writes the same storage
 * keys. Each method first asks PatchProxy whether a redirect is registered for its id, and if one
 * is, it returns the dispatched result instead of running its body.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.c.android.launchtask.main.io.metrics.crash.CrashReporterInitializer;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 崩溃分析工具Task
 */
public final class CrashReporterTask extends NonUpgradeAuroraTask {
    /**
     * Redirect handle passed to every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getName() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect2, 9523402)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect2, 9523402);
        }
        return "retail_v_crash_reporter";
    }

    @Override
    public List<String> getBeforeTaskNames() {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect2, 8112109)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect2, 8112109);
        }
        // An immutable one-element list naming retail_v_log_config.
        return Collections.singletonList("retail_v_log_config");
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public void init(@NonNull Application application) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect2, 15935666)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect2, 15935666);
        } else {
            // The login state is read once, at init time, and passed in as a plain boolean.
            CrashReporterInitializer.initCrashReporter(
                    application,
                    AppInitManager.getInstance().isLoggedIn(),
                    new CrashReporterConfig(application),
                    new LoganReportCallback()
            );
        }
    }

    public static void applyCrashConfig(Context context, String config) {
        Object[] objArr = {context, config};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 15062656)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 15062656);
            return;
        }
        try {
            // All five values are read before any is written. A document missing watch_dog_config
            // or config therefore throws before storage changes, and the catch leaves the old
            // switches in place. A null or malformed string ends the same way.
            JSONObject root = new JSONObject(config);
            JSONObject watchDogConfig = root.getJSONObject("watch_dog_config");
            // optBoolean returns false for an absent key, so
            // {"watch_dog_config":{"fd_enable":true},"config":{}} stores fd_enable as true and the
            // other four as false.
            boolean fdEnable = watchDogConfig.optBoolean("fd_enable");
            boolean threadEnable = watchDogConfig.optBoolean("thread_enable");
            boolean stderrEnable = watchDogConfig.optBoolean("stderr_enable");
            boolean memoryEnable = watchDogConfig.optBoolean("memory_enable");
            boolean loganEnable = root.getJSONObject("config").optBoolean("logan_enable");
            CIPStorageCenter instance = CIPStorageCenter.instance(context, "crash_reporter_config");
            instance.setBoolean("fd_enable", fdEnable);
            instance.setBoolean("thread_enable", threadEnable);
            instance.setBoolean("stderr_enable", stderrEnable);
            instance.setBoolean("memory_enable", memoryEnable);
            instance.setBoolean("logan_enable", loganEnable);
            Logger2.logInfo("CrashReporterCreator", "config is " + config);
        } catch (Exception unused) {
        }
    }
}
