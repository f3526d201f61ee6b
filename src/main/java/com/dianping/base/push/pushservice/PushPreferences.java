/*
 * Thin wrapper over one private SharedPreferences file. The default name is "dppush", and any
 * other name becomes "dppush_" plus that name. Each getInstance builds a new wrapper, but Android
 * returns the same SharedPreferences object for a file name within the process, so wrappers of one
 * name see each other's writes.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's own settings: one SharedPreferences file per name ("dppush" by default).
 */
public final class PushPreferences {
    private static final String DEFAULT_NAME = "dppush";

    private final SharedPreferences prefs;

    private PushPreferences(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PushPreferences getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static PushPreferences getInstance(Context context, String name) {
        // For example, "monitor" maps to the file "dppush_monitor", while "dppush" stays
        // unprefixed.
        return new PushPreferences(context, DEFAULT_NAME.equals(name) ? name : DEFAULT_NAME + "_" + name);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // sees the value before it is saved.
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
