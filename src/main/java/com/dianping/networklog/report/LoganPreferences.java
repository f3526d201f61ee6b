/*
 * Persists a file creation day and per-log-type byte totals in the legacy SharedPreferences. A
 * null prefs makes every method a no-op: getters return -1 or null, writers return at once. Each
 * type's total is stored as its own int under "log_type_size_" plus the type, and loadLogTypeSizes
 * parses these keys back into a map.
 */
package com.dianping.networklog.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.util.LogPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@VisibleForTesting
public final class LoganPreferences {

    @VisibleForTesting
    public SharedPreferences prefs;

    public LoganPreferences(Context context) {
        this.prefs = LogPreferences.getLegacyPreferences(context);
    }

    public final long getFileCreateTimeDay() {
        if (prefs == null) return -1;
        return prefs.getLong("file_create_time_day", -1);
    }

    public final void setFileCreateTimeDay(long day) {
        if (prefs == null) return;
        // apply writes in the background, so the call returns before the value reaches disk.
        prefs.edit().putLong("file_create_time_day", day).apply();
    }

    public final void saveLogTypeSizes(Map<Integer, Integer> logTypeSizes) {
        if (logTypeSizes == null) return;
        if (prefs == null) return;

        SharedPreferences.Editor editor = prefs.edit();
        Set<Map.Entry<Integer, Integer>> entries = logTypeSizes.entrySet();
        for (Map.Entry<Integer, Integer> next : entries) {
            // Example: type 3 with 1200 bytes is stored as key "log_type_size_3" with value 1200;
            // all entries go through one editor and one apply.
            editor.putInt("log_type_size_" + next.getKey(), next.getValue());
        }
        editor.apply();
    }

    public final Map<Integer, Integer> loadLogTypeSizes() {
        if (prefs == null) return null;

        Map<String, ?> all = prefs.getAll();
        if (all == null) return null;

        Map<Integer, Integer> result = new HashMap<>();
        Set<? extends Map.Entry<String, ?>> entrySet = all.entrySet();
        for (Map.Entry<String, ?> entry : entrySet) {
            String key = entry.getKey();
            if (key == null) continue;
            // Keys without the prefix are other settings in the same preferences file and are
            // skipped.
            if (!key.startsWith("log_type_size_")) continue;

            try {
                // A non-numeric suffix throws and the key is skipped; non-Integer values are
                // dropped, so the result can be empty but is non-null.
                int logType = Integer.parseInt(key.substring("log_type_size_".length()));
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    result.put(logType, (Integer) value);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    @SuppressLint("ApplySharedPref")
    public final void clearPrefs() {
        if (prefs == null) return;
        // commit is synchronous, unlike the apply calls above, and clears every key in this
        // preferences file, not only the size keys.
        prefs.edit().clear().commit();
    }
}
