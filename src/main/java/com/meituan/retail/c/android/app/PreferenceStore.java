package com.meituan.retail.c.android.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, one store for the whole app, read and written by key.
 */
public final class PreferenceStore {

    private static final String NAME = "retail_preferences";
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The platform keeps one copy of the preferences per name, so each store reads the same values. */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
