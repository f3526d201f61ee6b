package com.dianping.titans.b;

import android.content.Context;

import com.dianping.titans.utils.StorageUtil;

/**
 * The key-value store shared by web pages and native code, under an older version's shrunk name.
 */
public final class e {

    private e() {
    }

    /** Stores value under key, for the pages to read. */
    public static void a(Context context, String key, String value) {
        StorageUtil.putSharedValue(context, key, value, 0);
    }
}
