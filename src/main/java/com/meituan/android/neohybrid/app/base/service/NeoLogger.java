package com.meituan.android.neohybrid.app.base.service;

import com.dianping.networklog.Logan;

/**
 * The Neo container's log, kept by ServiceContainer: page, bridge and report events, each written
 * to Logan under the "neo" tag and its category ("COMMON", "BRIDGE"...).
 */
public final class NeoLogger {

    public static final String TAG = "neo";

    public void log(String message) {
        log(message, "COMMON");
    }

    public void log(String message, String category) {
        Logan.w(category + ":" + message, 3, new String[]{TAG});
    }
}
