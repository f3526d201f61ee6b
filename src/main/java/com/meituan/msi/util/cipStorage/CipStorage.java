/*
 * Reads and writes string and boolean values in CIPStorageCenter channels, opened with the MSI
 * environment's context. String calls take the channel from the caller; boolean calls use the
 * default "msi" channel. getString and setString only forward to get and put.
 */
package com.meituan.msi.util.cipStorage;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msi.MsiEnvironment;

/**
 * Key-value storage of the MSI layer in CIPS, one channel per storage name ("msi" by default).
 */
public final class CipStorage {
    public static final String DEFAULT_CHANNEL = "msi";

    private CipStorage() {
    }

    private static CIPStorageCenter center(String channel) {
        // Asks CIPStorageCenter for the channel's instance on every read or write; nothing is
        // cached here.
        return CIPStorageCenter.instance(MsiEnvironment.getContext(), channel, 2);
    }

    public static String get(String key, String channel) {
        // A missing key yields null.
        return center(channel).getString(key, null);
    }

    public static void put(String key, String value, String channel) {
        center(channel).setString(key, value);
    }

    public static String getString(String key, String channel) {
        return get(key, channel);
    }

    public static void setString(String key, String value, String channel) {
        put(key, value, channel);
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return center(DEFAULT_CHANNEL).getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        center(DEFAULT_CHANNEL).setBoolean(key, value);
    }
}
