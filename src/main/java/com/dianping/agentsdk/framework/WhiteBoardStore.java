/*
 * Backing map for WhiteBoard values, plus the set of keys marked for saving. put keeps each key's
 * mark in line with the persist flag of its latest write, and restoreFrom loads a bundle with
 * every loaded key marked.
 */
package com.dianping.agentsdk.framework;

import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WhiteBoardStore {
    public HashMap<String, Object> values = new HashMap<>();
    public HashSet<String> persistKeys = new HashSet<>();

    /**
     * Null or empty keys are ignored; a write with persist false unmarks the key even if an
     * earlier write had marked it.
     */
    public final void put(String key, Object value, boolean persist) {
        if (key == null || key.isEmpty()) {
            return;
        }
        values.put(key, value);
        if (persist) {
            persistKeys.add(key);
        } else {
            persistKeys.remove(key);
        }
    }

    /**
     * An absent or null value gives defaultValue.
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value != null ? (Boolean) value : defaultValue;
    }

    public final void restoreFrom(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            put(key, value, true);
        }
    }
}
