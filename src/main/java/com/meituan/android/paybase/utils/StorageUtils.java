package com.meituan.android.paybase.utils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.paybase.config.PayBaseConfig;

/**
 * The pay modules' named stores.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static CIPStorageCenter getStorage(String channel) {
        return CIPStorageCenter.instance(PayBaseConfig.getProvider().getApplicationContext(), channel);
    }
}
