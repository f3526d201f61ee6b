package com.sankuai.xm.im.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The IM client's settings by key; listeners follow the keys they registered for. */
public final class ConfigManager {
    private static final Map<String, List<ConfigListener>> LISTENERS = new ConcurrentHashMap<>();

    private ConfigManager() {
    }

    /** Told of a new value of a setting it follows. */
    public interface ConfigListener {
        void onConfigChanged(String key, String value);
    }

    public static void addConfigListener(String key, ConfigListener listener) {
        LISTENERS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
    }
}
