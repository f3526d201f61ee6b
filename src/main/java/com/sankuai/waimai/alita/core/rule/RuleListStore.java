/*
 * Lazily created singleton that reads and writes string values in one named store obtained from
 * StoreManager.
 */
package com.sankuai.waimai.alita.core.rule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.base.StoreManager;

public final class RuleListStore {

    public static volatile RuleListStore instance;

    public static RuleListStore getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized (RuleListStore.class) {
                if (instance == null) {
                    instance = new RuleListStore();
                }
            }
        }

        return instance;
    }

    public final String get(@NonNull String key) {
        return StoreManager.getStore("alita_rulle_list_store").get(key);
    }

    public final void put(@NonNull String key, @Nullable String value) {
        StoreManager.getStore("alita_rulle_list_store").put(key, value);
    }
}
