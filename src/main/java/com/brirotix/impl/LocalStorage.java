package com.brirotix.impl;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.passport.utils.Utils;

/**
 * The device-id values (mt_duid, mt_conf) kept in one storage channel of the app.
 */
final class LocalStorage {

    private LocalStorage() {
    }

    private static CIPStorageCenter storage() {
        return CIPStorageCenter.instance(Utils.getAppContext(), "brirotix_local");
    }

    static String getString(String key, String defaultValue) {
        return storage().getString(key, defaultValue);
    }

    static void putString(String key, String value) {
        storage().setString(key, value);
    }
}
