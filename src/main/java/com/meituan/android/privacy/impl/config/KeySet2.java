package com.meituan.android.privacy.impl.config;

import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/** Keys met during start, each with a flag, in the order they were first met. */
public final class KeySet2<K> {
    private final LinkedHashMap<K, Boolean> entries = new LinkedHashMap<>();

    public synchronized void put(K key, boolean flag) {
        entries.put(key, flag);
    }

    public synchronized Set<K> getKeys() {
        return new LinkedHashSet<>(entries.keySet());
    }

    @Override
    public synchronized String toString() {
        return entries.toString();
    }
}
