package com.meituan.android.mrn.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The configs that open MRN pages register under their bundle's name. */
public final class BundleConfigRegistry {
    private static final Map<String, Object> CONFIGS = new ConcurrentHashMap<>();

    private BundleConfigRegistry() {
    }

    /** Registers the bundle's config; a null name is ignored. */
    public static void register(String bundleName, Object config) {
        if (bundleName != null && config != null) {
            CONFIGS.put(bundleName, config);
        }
    }

    /** Releases the bundle's config. */
    public static void unregister(String bundleName) {
        if (bundleName != null) {
            CONFIGS.remove(bundleName);
        }
    }
}
