/*
 * Reads and writes boolean switches in private preferences reached through the context that
 * KNBWebManager.init hands in through setContext. Until that context is set, every read returns
 * the caller's default and every write is dropped without an error.
 */
package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The container's switches, kept in the "knb_config" preferences; a switch never set reads as the
 * caller's default.
 */
public final class KNBConfig {
    private static final String PREFS = "knb_config";
    private static volatile Context context;

    private KNBConfig() {
    }

    static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        // A key stored with a non-boolean value makes getBoolean throw rather than fall back to
        // the default.
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public static void setBooleanConfig(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background, so a read right after this sees the new value.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    private static SharedPreferences prefs() {
        // The field is read once into a local, so a setContext racing this call cannot turn the
        // value null between the check and its use.
        Context current = context;
        return current == null ? null : current.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
