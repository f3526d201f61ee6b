package com.sankuai.meituan.serviceloader;

import java.util.List;

/**
 * Service lookup under the name its callers use; the table and the work are ServiceLoaderHelper's.
 */
public final class ServiceLoader {

    private ServiceLoader() {
    }

    /** An instance (one per singleton) of each implementation of cls registered under key (all keys when key is empty). */
    public static <T> List<T> load(Class<T> cls, String key) {
        return ServiceLoaderHelper.createAll(cls, key);
    }

    public static <T> List<T> createAllWithArgs(Class<T> cls, String key, Object... args) {
        return ServiceLoaderHelper.createAllWithArgs(cls, key, args);
    }
}
