/*
 * Static helpers over the private "logreportswitcher.config" SharedPreferences of the
 * ReportSwitchConfig context. Every method looks the file up again on each call; while no context
 * is set, reads return their default and writes and removals do nothing.
 */
package com.dianping.logreportswitcher.utils;

import android.content.SharedPreferences;

import com.dianping.logreportswitcher.ReportSwitchConfig;

public final class ConfigPreferences {

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.getBoolean(key, defValue);
        } else {
            return defValue;
        }
    }

    public static long getConfigModifiedTime() {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // Reads config_modified_time_key; a missing key or an absent context gives 0.
            return sp.getLong("config_modified_time_key", 0L);
        } else {
            return 0L;
        }
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns null while ReportSwitchConfig has no context; the helpers in this class treat null
     * as storage unavailable.
     */
    public static SharedPreferences getPreferences() {
        return ReportSwitchConfig.getInstance().getContext() == null ? null : ReportSwitchConfig.getInstance().getContext().getSharedPreferences("logreportswitcher.config", android.content.Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // A missing key gives null, the same as when no context is set.
            return sp.getString(key, null);
        } else {
            return null;
        }
    }

    public static boolean contains(String key) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.contains(key);
        } else {
            return false;
        }
    }

    public static void removeKey(String key) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // apply updates the in-memory values at once, so a read right after sees the change,
            // while the disk write may still be pending.
            sp.edit().remove(key).apply();
        }
    }

    /**
     * Does exactly what removeKey does.
     */
    public static void clearKey(String key) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * Also identical to removeKey.
     */
    public static void deleteKey(String key) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // Writes go through apply as well, with no result reported to the caller.
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static void putLong(String key, long value){
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static void putString(String key, String value){
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
