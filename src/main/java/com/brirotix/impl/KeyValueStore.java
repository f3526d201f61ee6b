package com.brirotix.impl;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * The HTTP DNS client's small persistent store (the city id and the scheduling addresses it last
 * learned), kept in the "httpdns" storage channel so that they outlive the process.
 */
public final class KeyValueStore {

    private static final String CHANNEL = "httpdns";
    private static volatile KeyValueStore instance;

    private final CIPStorageCenter storage;

    public KeyValueStore(Context context) {
        this.storage = CIPStorageCenter.instance(context, CHANNEL);
    }

    public static KeyValueStore getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return storage.getString(key, defaultValue);
    }

    /** The stored value, or null when the key was never written. */
    public String readString(String key) {
        return storage.getString(key, null);
    }

    public boolean setString(String key, String value) {
        return storage.setString(key, value);
    }
}
