package com.meituan.android.neohybrid.app.base.service;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values kept for each component container by name, as long as its context lives. A later value
 * under the same name replaces the earlier one.
 */
public final class ContainerParamsStore {
    private final Map<ContainerContext, Map<String, Object>> params = new WeakHashMap<>();

    public synchronized void put(ContainerContext containerContext, String name, Object value) {
        Map<String, Object> named = params.get(containerContext);
        if (named == null) {
            named = new HashMap<>();
            params.put(containerContext, named);
        }
        named.put(name, value);
    }

    public synchronized Object get(ContainerContext containerContext, String name) {
        Map<String, Object> named = params.get(containerContext);
        return named == null ? null : named.get(name);
    }
}
