package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

/** What the locate SDK's point logs carry: whether altitude is reported, read once from its config preferences. */
public class LogPointConfig {
    private static volatile LogPointConfig instance;
    public boolean reportAltitude;

    private LogPointConfig() {
        SharedPreferences sp = ConfigCenter.getSharePreference();
        if (sp != null) {
            reportAltitude = sp.getBoolean("log_point_report_altitude", false);
        }
    }

    public static LogPointConfig getInstance() {
        if (instance == null) {
            synchronized (LogPointConfig.class) {
                if (instance == null) {
                    instance = new LogPointConfig();
                }
            }
        }
        return instance;
    }
}
