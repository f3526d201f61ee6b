/*
 * Stores settings in one private SharedPreferences file opened by name from the application
 * context. Each call opens the file again, and writes use apply, so the caller does not wait for
 * the disk.
 */
package com.meituan.retail.c.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/** The app's own small settings (debug switches and the like), cleared when the environment changes. */
public final class AppPreferences {
    /**
     * Package-private, so other classes in this package can open the same file.
     */
    static final String NAME = "retail_app_preferences";
    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppInitManager.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /** Forgets every setting. */
    public static void reset() {
        // clear followed by apply empties the whole file, including keys that other code using the
        // same name wrote.
        INSTANCE.preferences().edit().clear().apply();
    }
}
