/*
 * Answers a page's session-storage bridge call from one in-memory map per NeoCompat, kept in a
 * static registry that every presenter shares. Each presenter carries one call's type, key and
 * value. execute finds or makes the page's map and applies the call, all under a lock on the
 * registry.
 */
package com.meituan.android.neohybrid.neo.bridge.presenter;

import com.meituan.android.neohybrid.core.NeoCompat;
import com.meituan.android.neohybrid.neo.bridge.NeoBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One call to a page's session storage: values kept for the page core's life (like a browser's
 * sessionStorage for its tab), in memory. Types: "get" (the key's value), "set", "remove" and
 * "clear".
 */
public class SessionStoragePresenter {
    /**
     * Weak keys let a page's map go once its NeoCompat is no longer strongly reachable;
     * WeakHashMap is not thread-safe, so touch it only inside synchronized(STORAGES).
     */
    private static final Map<NeoCompat, Map<String, String>> STORAGES = new WeakHashMap<>();

    private final NeoCompat neoCompat;
    private final String type;
    private final String key;
    private final String value;

    public SessionStoragePresenter(NeoCompat neoCompat, String type, String key, String value) {
        this.neoCompat = neoCompat;
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public String execute() {
        synchronized (STORAGES) {
            Map<String, String> storage = STORAGES.get(neoCompat);
            if (storage == null) {
                storage = new HashMap<>();
                STORAGES.put(neoCompat, storage);
            }
            // Checked before the key test, so "clear" works with a null key.
            if ("clear".equals(type)) {
                storage.clear();
                return NeoBridge.successResult(null);
            }
            if (key == null) {
                return NeoBridge.failResult("storage: no key");
            }
            // A null type becomes "", so the switch doesn't throw and falls to the failure
            // "unknown type null".
            switch (type == null ? "" : type) {
                case "get":
                    // A missing key answers success with null, the same answer as a key that was
                    // set to null.
                    return NeoBridge.successResult(storage.get(key));
                case "set":
                    storage.put(key, value);
                    return NeoBridge.successResult(null);
                case "remove":
                    storage.remove(key);
                    return NeoBridge.successResult(null);
                default:
                    return NeoBridge.failResult("storage: unknown type " + type);
            }
        }
    }
}
