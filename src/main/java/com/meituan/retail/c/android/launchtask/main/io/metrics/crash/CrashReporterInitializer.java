/*
 * Sets up the shared CrashReporter and starts it. Debug mode is set and the callback registered
 * before init runs with the application and config, so both are in place when init starts.
 */
package com.meituan.retail.c.android.launchtask.main.io.metrics.crash;

import android.app.Application;

import com.meituan.crashreporter.CrashReporterCallback;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.ReporterConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CrashReporterInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void initCrashReporter(Application application, boolean debugMode, ReporterConfig reporterConfig, CrashReporterCallback crashReporterCallback) {
        Object[] objArr = {application, new Byte(debugMode ? (byte) 1 : (byte) 0), reporterConfig, crashReporterCallback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // The null target marks a static call; a taken redirect skips all three reporter calls.
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 9534930)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 9534930);
            return;
        }
        CrashReporter.getInstance().setDebugMode(debugMode);
        CrashReporter.setCallback(crashReporterCallback);
        CrashReporter.getInstance().init(application, reporterConfig);
    }
}
