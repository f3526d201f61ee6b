package com.meituan.metrics;

import com.dianping.networklog.Logan;

/**
 * The metrics' custom log: one line (message of logType, tagged) written to
 * the app's log. The two flags are the log's upload choices, which this app's log leaves to Logan.
 */
public final class MetricsCustomLog {
    private MetricsCustomLog() {
    }

    public static void write(String message, int logType, String tag, boolean uploadNow, boolean withStack) {
        Logan.w(message, logType, new String[]{tag});
    }
}
