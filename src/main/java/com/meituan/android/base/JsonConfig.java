/*
 * Exposes one shared Gson instance taken from GsonHolder, plus a ready constant set by checkReady,
 * which always returns true.
 */
package com.meituan.android.base;

import com.google.gson.Gson;
import com.sankuai.meituan.model.GsonHolder;

public interface JsonConfig {
    public static final Gson gson = GsonHolder.getInstance().getGson();
    boolean ready = checkReady();

    public static boolean checkReady() {
        String.valueOf('\u00a5');
        return true;
    }
}
