package com.meituan.android.common.dfingerprint.store;

import android.content.Context;
import android.content.SharedPreferences;

/** What the fingerprint collectors remember between runs: the last battery level seen. */
public final class DfpSharedPref {
    private static final String KEY_LAST_BATTERY = "last_battery";
    private final SharedPreferences prefs;

    public DfpSharedPref(Context context) {
        this.prefs = context.getSharedPreferences("mtguard_dfp", Context.MODE_PRIVATE);
    }

    /** The last level kept, -1 when none. */
    public long getLastBattery() {
        return prefs.getLong(KEY_LAST_BATTERY, -1);
    }

    public void setLastBattery(long level) {
        prefs.edit().putLong(KEY_LAST_BATTERY, level).apply();
    }
}
