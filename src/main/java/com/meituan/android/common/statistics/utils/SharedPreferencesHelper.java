/*
 * Wraps one private SharedPreferences file in a lazily created singleton. It offers typed getters
 * and setters by key, a batch reset of the flow-monitor sequence numbers, and the report switch
 * stored with the time it was saved, which decides when the switch is fetched again.
 */
package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics SDK's own stored values: the upload counters, the flow-monitor sequence numbers
 * and the report switch, in one SharedPreferences file.
 */
public final class SharedPreferencesHelper {
    private static final String FILE_NAME = "lx_statistics_sp";
    private static final String KEY_SWITCH = "lx_report_switch";
    private static final String KEY_SWITCH_TIME = "lx_report_switch_time";
    /** The stored switch is fetched again once it is a day old. */
    private static final long SWITCH_REFRESH_INTERVAL = 24L * 60 * 60 * 1000;
    private static final String[] FLOW_MONITOR_SEQ_KEYS = {
            "lxsdk_api_gseq", "lxsdk_w_gseq", "lxsdk_r_gseq", "lxsdk_net_gseq",
            "lxsdk_success_gseq", "lxsdk_backlog_success_gseq"
    };

    private static volatile SharedPreferencesHelper instance;

    private final SharedPreferences sp;

    private SharedPreferencesHelper(Context context) {
        // The application context is kept, not the caller's, so the singleton does not hold an
        // activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper(context);
                }
            }
        }
        return instance;
    }

    public int getInteger(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setInteger(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value, but the write can be lost if the process dies first.
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public long getFlowMonitorSeq(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    /** Sets every flow-monitor sequence number back to zero. */
    public void resetFlowMonitorSeqs() {
        // All six keys are zeroed in one editor with one apply, so they change together.
        SharedPreferences.Editor editor = sp.edit();
        for (String key : FLOW_MONITOR_SEQ_KEYS) {
            editor.putLong(key, 0L);
        }
        editor.apply();
    }

    /** The stored report switch; on until a fetched config turns it off. */
    public boolean isSwitchOn() {
        return sp.getBoolean(KEY_SWITCH, true);
    }

    public void saveSwitch(boolean on) {
        // The switch and its save time are written in one edit; isNeedRefreshSwitch measures the
        // switch's age from that time.
        sp.edit().putBoolean(KEY_SWITCH, on).putLong(KEY_SWITCH_TIME, System.currentTimeMillis()).apply();
    }

    public boolean isNeedRefreshSwitch() {
        long savedAt = sp.getLong(KEY_SWITCH_TIME, 0L);
        long age = System.currentTimeMillis() - savedAt;
        // Returns true when nothing was saved yet, when the clock now reads earlier than the save
        // time, or when the save is at least a day old. For example, saved 25 hours ago gives an
        // age of 90,000,000 ms, which is past 86,400,000, so it returns true.
        return savedAt == 0L || age < 0 || age >= SWITCH_REFRESH_INTERVAL;
    }
}
