/*
 * Reads and writes string entries in private SharedPreferences files named by the caller;
 * CommonUtils.saveUmidtk stores its value through putValues.
 */
package com.alipay.sdk.m.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SharedPrefsHelper
{
    public static String getValue(final Context context, final String name, final String key) {
        // A missing key gives "".
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putValues(final Context context, final String s, final Map<String, String> map) {
        final SharedPreferences.Editor edit = context.getSharedPreferences(s, Context.MODE_PRIVATE).edit();
        if (edit != null) {
            for (final String s2 : map.keySet()) {
                edit.putString(s2, map.get(s2));
            }
            // commit writes synchronously and its boolean result is ignored, so a failed write is
            // not reported.
            edit.commit();
        }
    }
    
}
