/*
 * Adds per-owner parameter maps on top of the shared ones. The owner maps sit in a WeakHashMap, so
 * an owner's scope goes away once the owner is garbage collected. Lookups prefer the owner's value
 * and fall back to the shared params. All methods lock the same instance monitor as the parent
 * store.
 */
package com.meituan.android.neohybrid.base.param;

import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ScopedParamStore extends ParamStore {
    public final WeakHashMap<Object, Map<String, Object>> scopedParams = new WeakHashMap<>();

    public synchronized final Map<String, Object> getScopedParams(Object owner) {
        Map<String, Object> scopedMap = scopedParams.get(owner);
        // An unknown owner yields an empty map. A known owner yields a copy.
        return scopedMap == null ? new HashMap<>() : new HashMap<>(scopedMap);
    }

    public synchronized final Map<String, Object> getMergedParams(Object owner) {
        Map<String, Object> resultMap = new HashMap<>(params);
        Map<String, Object> scopedMap = scopedParams.get(owner);
        if (!CollectionUtils.isEmpty(scopedMap)) {
            // Scoped entries overwrite shared ones, e.g. shared {a=1,b=2} and scoped {a=3} merge
            // to {a=3,b=2}.
            resultMap.putAll(scopedMap);
        }
        return resultMap;
    }

    public synchronized final Object getScopedParam(Object owner, String key) {
        Object value = null;
        Map<String, Object> scopedMap = scopedParams.get(owner);
        if (!CollectionUtils.isEmpty(scopedMap)) {
            value = scopedMap.get(key);
        }
        // A key that is absent in the scope, or maps to null there, falls through to the shared
        // params.
        if (value == null) {
            value = params.get(key);
        }
        return value;
    }

    public synchronized final Map<String, Object> pickScopedParams(Object owner, Collection<String> keys) {
        Map<String, Object> resultMap = new HashMap<>(16);
        if (CollectionUtils.isEmpty(keys)) {
            return resultMap;
        }
        Map<String, Object> scopedMap = scopedParams.get(owner);
        boolean hasScoped = !CollectionUtils.isEmpty(scopedMap);
        for (String key : keys) {
            Object value = null;
            if (hasScoped) {
                value = scopedMap.get(key);
            }
            if (value == null) {
                value = params.get(key);
            }
            // A key with no value in either map is left out rather than mapped to null.
            if (value != null) {
                resultMap.put(key, value);
            }
        }
        return resultMap;
    }

    public synchronized void putScopedParam(Object owner, String key, Object value) {
        // A null owner makes this a no-op.
        if (owner == null) {
            return;
        }
        Map<String, Object> scopedMap = scopedParams.get(owner);
        if (scopedMap == null) {
            // The owner's map is created lazily on its first write.
            scopedMap = new HashMap<>();
            scopedParams.put(owner, scopedMap);
        }
        // Unlike putParam, there is no empty-key or null-value check here.
        scopedMap.putAll(com.meituan.android.common.fingerprint.ParamStore.ofEntry(key, value).asMap());
    }

    public synchronized void putScopedParams(Object owner, Map<String, ?> map) {
        if (owner == null || CollectionUtils.isEmpty(map)) {
            return;
        }
        Map<String, Object> scopedMap = scopedParams.get(owner);
        if (scopedMap != null) {
            scopedMap.putAll(map);
        } else {
            // Stores a copy, so later changes to the caller's map do not leak into the scope.
            scopedParams.put(owner, new HashMap<>(map));
        }
    }
}
