package com.meituan.android.paybase.utils;

import android.content.Context;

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

    /** The pay SDK's own store (the channel its data set is kept in). */
    public static CIPStorageCenter getStorage(Context context) {
        return CIPStorageCenter.instance(context, "jinrong_sdk_data_set");
    }
}
