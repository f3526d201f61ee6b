/*
 * ConcurrentHashMap that silently drops null keys, null values and null maps, where its parent
 * would throw NullPointerException.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进一步加强空安全
 */
public class MPConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    @Override
    public final void putAll(Map<? extends K, ? extends V> m) {
        if (m == null) {
            MSCLogger.warn(MPConcurrentHashMap.class.getSimpleName(), "putAll m is null");
            return;
        }
        // Entries are filtered into a plain map first, so the parent's bulk insert only sees
        // non-null pairs.
        HashMap<K, V> tmp = new HashMap<>();
        for (Entry<? extends K, ? extends V> entry : m.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            tmp.put(entry.getKey(), entry.getValue());
        }
        super.putAll(tmp);
    }

    @Override
    public final V put(K key, V value) {
        // Nothing is stored, and this null looks the same as a key that had no previous value.
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }
}
