package com.dianping.titans.b;

import android.content.Context;

import com.dianping.titans.utils.StorageUtil;

/**
 * The key-value store shared by web pages and native code.
 */
public final class SharedValueStore {

    private SharedValueStore() {
    }

    /** Stores value under key, for the pages to read. */
    public static void put(Context context, String key, String value) {
        StorageUtil.putSharedValue(context, key, value, 0);
    }
}
