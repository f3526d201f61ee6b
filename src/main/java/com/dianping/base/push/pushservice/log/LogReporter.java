package com.dianping.base.push.pushservice.log;

import com.dianping.networklog.LoganCenter;

/**
 * A log report the push server asked for: the log of the given day is uploaded through Logan,
 * over Wi-Fi only when the push said so.
 */
public final class LogReporter {

    private LogReporter() {
    }

    public static void reportLog(String logDate, String unionId, String networkType) {
        LoganCenter.getInstance().reportPush(logDate, unionId, "wifi".equalsIgnoreCase(networkType), false, "push", 0);
    }
}
