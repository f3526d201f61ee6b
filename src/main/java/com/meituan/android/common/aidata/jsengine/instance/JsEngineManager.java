/*
 * Keeps a process-wide map from instance id to live JS instance. Instances are added when they
 * start and removed when they are destroyed, and lookups return null for ids that are unknown or
 * have been removed.
 */
package com.meituan.android.common.aidata.jsengine.instance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The JS instances that are alive, by instance id; a result of a destroyed one is dropped. */
public final class JsEngineManager {
    private static final JsEngineManager INSTANCE = new JsEngineManager();

    /**
     * JsInstanceManager reads this map to decide whether the engine is ready. ConcurrentHashMap
     * rejects null keys and values, which is why the methods below guard against null.
     */
    public final Map<String, Object> instances = new ConcurrentHashMap<>();

    public static JsEngineManager getInstance() {
        return INSTANCE;
    }

    public void putJsInstance(String instanceId, Object instance) {
        if (instanceId != null && instance != null) {
            // Putting an id that is already present replaces the earlier instance.
            instances.put(instanceId, instance);
        }
    }

    public void removeJsInstance(String instanceId) {
        if (instanceId != null) {
            instances.remove(instanceId);
        }
    }

    public Object getJsInstance(String instanceId) {
        // A null id returns null here, where the map itself would throw.
        return instanceId == null ? null : instances.get(instanceId);
    }
}
