package com.sankuai.xm.base.service;

import com.sankuai.xm.base.callback.ChangeCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM SDK's remote settings by key, as the host's config hands them on; callbacks hear of
 * every change.
 */
public final class ConfigListenerService {
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final List<ChangeCallback<String>> callbacks = new CopyOnWriteArrayList<>();

    /** The setting of the key, or null. */
    public String getConfig(String key) {
        return key == null ? null : configs.get(key);
    }

    /** The host's config changed the setting of the key. */
    public void setConfig(String key, String value) {
        if (value == null) {
            configs.remove(key);
        } else {
            configs.put(key, value);
        }
        for (ChangeCallback<String> callback : callbacks) {
            callback.onChanged();
        }
    }

    public void addCallback(ChangeCallback<String> callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ChangeCallback<String> callback) {
        callbacks.remove(callback);
    }
}
