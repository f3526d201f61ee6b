/*
 * Holds loader settings as string pairs in a ConcurrentHashMap. Since that map takes no null keys
 * or values, a null key is ignored on set and reads as null, and a null value removes the key.
 */
package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LoadConfig;

import java.util.concurrent.ConcurrentHashMap;

public class LoadConfigImpl implements LoadConfig {
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    @Override
    public void set(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public String get(String key) {
        return key == null ? null : values.get(key);
    }
}
