package com.meituan.retail.c.android.utils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.c.android.AppContext;

/** Values kept in the store that web pages, RN pages and native code share (titans' storage). */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static void putString(String key, String value, int level) {
        StorageUtil.putSharedValue(AppContext.getContext(), key, value, level);
    }
}
