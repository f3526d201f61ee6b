/*
 * Keeps one process-wide handler that wires a crash uploader and extra info providers into
 * SnareManager, and lets callers report caught exceptions as crash records. init must run first,
 * because reportException does nothing until initialized and reporter are set. reportException
 * turns the throwable's stack trace into text and builds a CrashInfo from it. The record gets the
 * time, a guid, app details, the page track and a JSON options string. That string merges the
 * environment JSON, Snare config values and process counters. The record is then passed to the
 * same uploader that init registered with Snare.
 */
package com.meituan.crashreporter.crash;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.metricx.InfoProviderHolder;
import com.meituan.android.common.metricx.helpers.ActivityTracker;
import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.android.common.metricx.AppInfo;
import com.meituan.android.common.metricx.utils.ProcessUtils2;
import com.meituan.crashreporter.CrashEnvironment;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.container.ContainerInfoProvider;
import com.meituan.crashreporter.container.VmSizeInfoProvider;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.CrashConfig;
import com.meituan.snare.SnareManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import org.json.JSONObject;

public final class CrashHandler {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built handler.
     */
    public static volatile CrashHandler instance;

    /**
     * Read by reportException together with reporter; both are set by init, so reports made before
     * init are dropped.
     */
    public boolean initialized;

    public CrashUploader reporter;

    /**
     * Creates the handler on first use, checking a second time under the class lock so that
     * concurrent first callers share one instance.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    public final void init(Context context) {
        initialized = true;

        reporter = new CrashUploader(context);

        // Falls back to a default CrashConfig when the reporter's config yields none, so Snare is
        // always initialised with some config.
        CrashConfig crashConfig = CrashReporter.getInstance().getConfig().createSnareConfig();
        if (crashConfig == null) {
            crashConfig = new CrashConfig();
        }

        // Snare is initialised with the uploader's stored context, and the uploader plus a
        // ReportListener are registered right after.
        SnareManager.getInstance().init(reporter.context, crashConfig);
        SnareManager.getInstance().register(reporter);
        SnareManager.getInstance().register(new CrashUploader.ReportListener());
        SnareManager.getInstance().register(ContainerInfoProvider.instance);
        // The container and VM-size providers and the page track read the activity tracker.
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        }
        // The VM-size provider is only registered in a process that is not 64-bit.
        if (!CrashReporter.is64Bit) {
            SnareManager.getInstance().register(VmSizeInfoProvider.instance);
        }
    }

    /**
     * Returns silently when init has not run, the throwable is null or there is no environment, so
     * a failed report never throws to the caller.
     */
    public final void reportException(Throwable ex, String logName) {
        if (initialized && reporter != null && ex != null) {
            // printStackTrace writes the full trace, including any "Caused by" chains, into memory
            // instead of to stderr.
            StringWriter exWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(exWriter));
            String exString = exWriter.toString();
            CrashEnvironment environment = CrashReporter.getEnvironment();
            if (environment != null) {
                CrashInfo crashInfo = new CrashInfo();
                // Stamps the record with SNTP-corrected time rather than the raw device clock.
                crashInfo.setCrashTime(TimeUtil.currentTimeMillisSNTP());
                crashInfo.setStackTrace(exString);
                String guid = null;
                // guid is null here, so each report gets a fresh random UUID.
                crashInfo.setGuid(TextUtils.isEmpty(guid) ? UUID.randomUUID().toString() : guid);
                InfoProviderHolder.InfoProvider appInfo = AppInfo.infoProvider;
                CrashConfig crashConfig = SnareManager.getInstance().config;
                crashInfo.setAppVersion(appInfo.getAppVersion());
                crashInfo.setChannel(appInfo.getChannel());
                // page track followed by the given name, or the current page when none is given
                crashInfo.setPageTrack(MetricxHelper.getInstance().getPageTrack(false)
                        + (TextUtils.isEmpty(logName) ? MetricxHelper.getInstance().getCurrentPage() : logName));
                // Empty apkHash, appVersion or buildVersion values are left out of options rather
                // than stored as empty strings.
                String apkHash = crashConfig.getApkHash();
                String appVersion = appInfo.getAppVersion();
                String buildVersion = crashConfig.getBuildVersion();
                JSONObject options = environment.toJson();
                // A JSON failure skips the remaining puts in this block, but the report is still
                // sent with whatever was added.
                try {
                    if (!TextUtils.isEmpty(apkHash)) {
                        options.put("apkHash", apkHash);
                    }
                    if (!TextUtils.isEmpty(appVersion)) {
                        options.put("appVersion", appVersion);
                    }
                    if (!TextUtils.isEmpty(buildVersion)) {
                        options.put("buildVersion", buildVersion);
                    }
                    // File-descriptor and thread counts are sampled at report time, not at crash
                    // time.
                    options.put("fdCount", ProcessUtils2.getCurrentFdCount());
                    options.put("from", "sql");
                    options.put("active_thread_count", ProcessUtils2.getCurrentThreadCount());
                } catch (Throwable ignored) {
                }
                try {
                    String threadName = "";
                    if (!TextUtils.isEmpty(threadName)) {
                        options.put("tem_thread_name", threadName);
                    }
                } catch (Throwable ignored) {
                }
                crashInfo.setOptions(options.toString());
                crashInfo.setDeviceId(appInfo.getDeviceId());
                crashInfo.setUuid(appInfo.getUuid());
                crashInfo.setUserId(environment.config.getUserId());
                crashInfo.setCity(appInfo.getCity());
                // Sends the finished record through the uploader with the fixed tags
                // "catchexception" and "c15".
                reporter.report(crashInfo, "catchexception", "c15");
            }
        }
    }
}
