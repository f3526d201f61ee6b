/*
 * Keeps strings in one shared concurrent map, each stamped with the time it was stored and a
 * one-day lifetime. put stores a value, turning null into an empty string and reusing any existing
 * Entry for the key. get returns the value only while it is younger than its lifetime, and removes
 * stale entries when they are read.
 */
package com.alipay.sdk.m.a0;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Ttl string cache.
 *
 * 带有过期时间的字符串缓存.
 *
 */
public final class TimedStringCache {
    /**
     * 24 hours in milliseconds, 86,400,000.
     */
    private static final long TTL_MILLIS = 1000L * 60 * 60 * 24;
    public static final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<>();

    public static String get(String key) {
        ConcurrentHashMap<String, Entry> entries = TimedStringCache.entries;
        Entry entry;
        String value;
        if (entries == null) {
            return null;
        } else {
            entry = entries.get(key);
            if (entry == null) {
                return null;
            }
            // An entry saved 25 hours ago has an age of 90,000,000, which is not below 86,400,000,
            // so it is removed. A null value also counts as a miss.
            if (System.currentTimeMillis() - entry.savedAt < entry.ttlMillis && (value = entry.value) != null) {
                return value;
            }
            entries.remove(key);
            return null;
        }
    }

    public static void put(String key, String value) {
        if (value == null) {
            value = "";
        }
        ConcurrentHashMap<String, Entry> entries = TimedStringCache.entries;
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry();
        }
        entry.value = value;
        entry.ttlMillis = TTL_MILLIS;
        entry.savedAt = System.currentTimeMillis();
        entries.put(key, entry);
    }

    public static final class Entry {
        public String value;
        public long savedAt;
        public long ttlMillis;

        public Entry() {
        }
    }
}
