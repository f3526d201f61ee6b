package com.sankuai.meituan.serviceloader;

import java.util.List;

/**
 * Service lookup under the name its callers use; the table and the work are ServiceLoaderHelper's.
 */
public final class ServiceFinder {

    private ServiceFinder() {
    }

    /** An instance (one per singleton) of each implementation of cls registered under key (all keys when key is empty). */
    public static <T> List<T> findAll(Class<T> cls, String key) {
        return ServiceLoaderHelper.createAll(cls, key);
    }
}
