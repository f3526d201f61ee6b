package com.meituan.android.common.aidata.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.aidata.AIData;

/**
 * The times the data checks last ran: the gesture sequence check (updateTime) and the
 * consistency check (setLastCheckTime), kept in the app's preferences once a context is known.
 */
public final class CheckTimeStore {
    private static final String PREFS = "aidata_check_time";
    private static final String KEY_GESTURE = "gesture_check_time";
    private static final String KEY_CONSISTENCY = "consistency_check_time";
    private static final CheckTimeStore INSTANCE = new CheckTimeStore();

    private SharedPreferences prefs;
    private long updateTime;
    private long lastCheckTime;

    public static CheckTimeStore getInstance() {
        return INSTANCE;
    }

    /** Reads the stored times; without a context they stay in memory only. */
    public synchronized void init() {
        Context context = AIData.getContext();
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            updateTime = prefs.getLong(KEY_GESTURE, 0);
            lastCheckTime = prefs.getLong(KEY_CONSISTENCY, 0);
        }
    }

    public synchronized long getUpdateTime() {
        return updateTime;
    }

    public synchronized void updateTime(long time) {
        updateTime = time;
        save(KEY_GESTURE, time);
    }

    public synchronized long getLastCheckTime() {
        return lastCheckTime;
    }

    public synchronized void setLastCheckTime(long time) {
        lastCheckTime = time;
        save(KEY_CONSISTENCY, time);
    }

    private void save(String key, long time) {
        if (prefs != null) {
            prefs.edit().putLong(key, time).apply();
        }
    }
}
