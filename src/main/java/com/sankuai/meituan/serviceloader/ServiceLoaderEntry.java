package com.sankuai.meituan.serviceloader;

import android.content.Context;

import java.util.List;

/**
 * Service loader set-up and lookup under the names its callers use; the work is
 * ServiceLoaderHelper's.
 */
public final class ServiceLoaderEntry {

    private ServiceLoaderEntry() {
    }

    /** Stores the context and error listener and loads the table. */
    public static void init(Context context, ServiceLoaderHelper.ErrorListener listener) {
        ServiceLoaderHelper.init(context, listener);
    }

    /** An instance (one per singleton) of each implementation of cls registered under key. */
    public static <T> List<T> createAll(Class<T> cls, String key) {
        return ServiceLoaderHelper.createAll(cls, key);
    }
}
