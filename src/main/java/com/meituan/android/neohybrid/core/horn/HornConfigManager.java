package com.meituan.android.neohybrid.core.horn;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote (Horn) configs of the hybrid container, one bean class per Horn key. A bean is
 * parsed from the key's JSON whenever Horn delivers it; until then getConfig answers a bean with
 * its defaults.
 */
public final class HornConfigManager {
    /** The Horn key of the container's own config. */
    public static final String NEO_CONFIG_KEY = "neo_hybrid_config";

    private static final HornConfigManager INSTANCE = new HornConfigManager();

    private final Map<Class<?>, Object> configs = new ConcurrentHashMap<>();
    private final Map<Class<?>, String> keys = new ConcurrentHashMap<>();

    private HornConfigManager() {
        registerConfig(NEO_CONFIG_KEY, NeoHornConfig.class);
    }

    public static HornConfigManager getInstance() {
        return INSTANCE;
    }

    /** Follows the key: each config Horn delivers for it replaces the bean of that class. */
    public <T> void registerConfig(String key, Class<T> type) {
        if (TextUtils.isEmpty(key) || type == null || key.equals(keys.get(type))) {
            return;
        }
        keys.put(type, key);
        Horn.register(key, (present, content) -> {
            if (present) {
                update(type, content);
            }
        });
    }

    /** The latest bean of the class; a default one when none was delivered (or it did not parse). */
    public <T> T getConfig(Class<T> type) {
        Object config = configs.get(type);
        if (config == null) {
            config = newDefault(type);
            if (config == null) {
                return null;
            }
            Object existing = ((ConcurrentHashMap<Class<?>, Object>) configs).putIfAbsent(type, config);
            if (existing != null) {
                config = existing;
            }
        }
        return type.cast(config);
    }

    public boolean isReportEnabled() {
        return getConfig(NeoHornConfig.class).isReportEnabled();
    }

    <T> void update(Class<T> type, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            T config = GsonProvider2.getGson().fromJson(content, type);
            if (config != null) {
                configs.put(type, config);
            }
        } catch (RuntimeException ignored) {
            // a config that does not parse leaves the previous one in force
        }
    }

    private static Object newDefault(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
