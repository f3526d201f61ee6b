package com.meituan.retail.c.android.utils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.c.android.AppContext;

/** Values kept as JSON in the store that web pages and native code share (titans' storage). */
public final class SharedStore {

    private SharedStore() {
    }

    public static void put(String key, Object value, int level) {
        StorageUtil.putSharedValue(AppContext.getContext(), key, GsonProvider.get().toJson(value), level);
    }

    public static void remove(String key) {
        StorageUtil.clearShareValue(AppContext.getContext(), key);
    }
}
