package com.meituan.android.mrn.config;

import com.meituan.android.mrn.config.handler.DebugConfigHandler;
import com.meituan.android.mrn.utils.config.ConfigItem;
import com.meituan.android.mrn.utils.config.ConfigSlot;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** MRN's config items by key, and the debug overrides of their values. */
public final class MRNConfigManager {
    public static final Registry registry = new Registry();
    public static final DebugConfig debugConfig = new DebugConfig();

    private MRNConfigManager() {
    }

    public static final class Registry {
        private final Map<String, ConfigItem<Object>> items = new ConcurrentHashMap<>();

        public Set<String> getKeys() {
            return items.keySet();
        }

        public ConfigItem<Object> getItem(String key) {
            return items.get(key);
        }
    }

    public static final class DebugConfig {
        /** The debug slot of the item under key; null when the key has no item or the item no debug slot. */
        @SuppressWarnings("unchecked")
        public DebugConfigHandler<Object> getDebugHandler(String key) {
            ConfigItem<Object> item = registry.getItem(key);
            if (item != null) {
                for (ConfigSlot<Object> slot : item.getSlots()) {
                    if (slot instanceof DebugConfigHandler) {
                        return (DebugConfigHandler<Object>) slot;
                    }
                }
            }
            return null;
        }

        public void setValue(String key, Object value) {
            getDebugHandler(key).setValue(value);
        }
    }
}
