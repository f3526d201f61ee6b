/*
 * Reads and writes the IM SDK's private "xm_im" settings through the one instance in Holder, which
 * is built when Holder is first used. Every call fetches the file anew from the IM client's
 * context. A put returns an editor whose change is written only once it is passed to apply().
 */
package com.sankuai.xm.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sankuai.xm.im.IMClient;

/** The IM SDK's own settings file ("xm_im"); an edit takes effect once applied. */
public final class IMSharedPreferences {

    /** The one instance. */
    public static final class Holder {
        public static final IMSharedPreferences INSTANCE = new IMSharedPreferences();

        private Holder() {
        }
    }

    private IMSharedPreferences() {
    }

    private SharedPreferences prefs() {
        Context context = IMClient.getInstance().getContext();
        // Before the IM client has a context, every read and write throws instead of returning the
        // default.
        if (context == null) {
            throw new IllegalStateException("IMClient is not set up");
        }
        return context.getSharedPreferences("xm_im", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return prefs().edit().putString(key, value);
    }

    public SharedPreferences.Editor putLong(String key, long value) {
        return prefs().edit().putLong(key, value);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
