/*
 * Erases every entry in the "dppushservice" and "medusa" SharedPreferences files. apply writes to
 * disk asynchronously after the in-memory clear.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;

public final class PushPrefsCleaner {

    public static final String[] prefNames = new String[]{"dppushservice", "medusa"};

    public static void clearPrefs(Context context) {
        for (String prefName : prefNames) {
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
