package com.sankuai.meituan.abtestv2.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The A/B test module's switches, read by load() from the cached remote config "abtestv2_switch"
 * (JSON). Until a config is loaded every switch is off and the process-lock retry count is 3.
 */
public final class SwitchConfig {
    public static final String HORN_KEY = "abtestv2_switch";
    private static final int DEFAULT_LOCK_RETRY_COUNT = 3;

    private static volatile boolean enableShark;
    private static volatile boolean launchReportEnabled;
    private static volatile boolean manualUploadEnabled;
    private static volatile boolean monitorEnabled;
    private static volatile boolean reportEnabled;
    private static volatile int lockRetryCount = DEFAULT_LOCK_RETRY_COUNT;

    private SwitchConfig() {
    }

    /** Reads the cached config; a missing or malformed one leaves the switches as they are. */
    public static void load() {
        String content = Horn.accessCache(HORN_KEY);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            enableShark = json.optBoolean("enable_shark", enableShark);
            launchReportEnabled = json.optBoolean("enable_launch_report", launchReportEnabled);
            manualUploadEnabled = json.optBoolean("enable_manual_upload", manualUploadEnabled);
            monitorEnabled = json.optBoolean("enable_monitor", monitorEnabled);
            reportEnabled = json.optBoolean("enable_report", reportEnabled);
            lockRetryCount = json.optInt("lock_retry_count", lockRetryCount);
        } catch (JSONException e) {
            ABTestLog.log("SwitchConfig load failed: " + e.getMessage());
        }
    }

    public static boolean isEnableShark() {
        return enableShark;
    }

    public static boolean isLaunchReportEnabled() {
        return launchReportEnabled;
    }

    public static boolean isManualUploadEnabled() {
        return manualUploadEnabled;
    }

    public static boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    public static int getLockRetryCount() {
        return lockRetryCount;
    }
}
