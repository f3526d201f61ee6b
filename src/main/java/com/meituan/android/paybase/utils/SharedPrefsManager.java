package com.meituan.android.paybase.utils;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * A named store of the pay modules' preferences.
 */
public final class SharedPrefsManager {

    private SharedPrefsManager() {
    }

    public static CIPStorageCenter getInstance(String channel) {
        return StorageUtils.getStorage(channel);
    }
}
