package com.sankuai.waimai.alita.core.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named key-value stores of the Alita engine, kept for the life of the process.
 */
public final class StoreManager {
    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();

    private StoreManager() {
    }

    /** The store of this name, made on first use. */
    public static Store getStore(String name) {
        return STORES.computeIfAbsent(name, n -> new Store());
    }

    /** One store: text values by key; a null value removes the key. */
    public static final class Store {
        private final Map<String, String> values = new ConcurrentHashMap<>();

        public String get(String key) {
            return values.get(key);
        }

        public void put(String key, String value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }
}
