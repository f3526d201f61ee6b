/*
 * Holds one Gson built with default settings, created when the class loads and returned by getGson
 * to every caller.
 */
package com.meituan.retail.common.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.robust.ChangeQuickRedirect;

public final class GsonHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final Gson gson = new GsonBuilder().create();

    public static Gson getGson() {
        return gson;
    }
}
