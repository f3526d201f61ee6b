package com.meituan.crashreporter;

import org.json.JSONObject;

/**
 * Told of each crash report once the collector has taken it; the message is the report as sent.
 */
public interface CrashReporterCallback {
    void onReport(JSONObject message);
}
