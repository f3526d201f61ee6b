/*
 * Keeps a process-wide, two-level map from a bundle's cache key to its native modules by module
 * id. Registration ignores null arguments, and getModules returns the inner map for a key.
 */
package com.meituan.android.common.aidata.jsengine.modules;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The native modules of each bundle, by the bundle's cache key and the module id. */
public final class JsModuleManager {
    private static final JsModuleManager INSTANCE = new JsModuleManager();

    public final Map<String, Map<String, JsModule>> modules = new ConcurrentHashMap<>();

    public static JsModuleManager getInstance() {
        return INSTANCE;
    }

    public void registerModule(String cacheKey, String moduleId, JsModule module) {
        if (cacheKey != null && moduleId != null && module != null) {
            // computeIfAbsent builds the inner map atomically, so concurrent first registrations
            // for a key share one map. Registering a module id again replaces the earlier module.
            modules.computeIfAbsent(cacheKey, k -> new ConcurrentHashMap<>()).put(moduleId, module);
        }
    }

    public Map<String, JsModule> getModules(String cacheKey) {
        // Returns the live inner map, not a copy, or null for an unknown or null key.
        return cacheKey == null ? null : modules.get(cacheKey);
    }
}
