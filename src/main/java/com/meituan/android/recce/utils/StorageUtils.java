/*
 * Thin wrappers over CIPStorageCenter: int and string values are read, written and removed under
 * one fixed channel, and a cache directory is requested separately.
 */
package com.meituan.android.recce.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;

import java.io.File;

public final class StorageUtils {
    /**
     * Every key in this class shares this one channel, so equal key names from different callers
     * refer to the same value.
     */
    private static final String CHANNEL = "pay_recce_storage_channel";
    private StorageUtils() {
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return CIPStorageCenter.instance(context, CHANNEL).getInteger(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        // A missing key returns an empty string rather than null.
        return CIPStorageCenter.instance(context, CHANNEL).getString(key, "");
    }

    public static File getCacheDir(Context context, String subDir) {
        // Uses its own "recce_core" name and the CACHE group instead of CHANNEL.
        return CIPStorageCenter.requestFilePath(context, "recce_core", subDir, StorageGroup.CACHE);
    }

    public static void removeKey(Context context, String key) {
        CIPStorageCenter.instance(context, CHANNEL).remove(key);
    }

    public static void setInt(Context context, String key, int value) {
        CIPStorageCenter.instance(context, CHANNEL).setInteger(key, value);
    }

    public static void setString(Context context, String key, String value) {
        CIPStorageCenter.instance(context, CHANNEL).setString(key, value);
    }
}
