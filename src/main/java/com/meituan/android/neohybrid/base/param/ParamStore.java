/*
 * Keeps a shared key-to-object parameter map, with every access synchronized on the store
 * instance. Readers get the stored object for one key or a copy of the whole map.
 */
package com.meituan.android.neohybrid.base.param;

import android.text.TextUtils;

import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamStore {
    public final HashMap<String, Object> params = new HashMap<>();
    
    public synchronized final void putParam(String key, Object value) {
        // An empty key or a null value is ignored. Otherwise the pair goes in through the map that
        // ofEntry builds, not through a direct put.
        if (!TextUtils.isEmpty(key) && value != null) {
            params.putAll(com.meituan.android.common.fingerprint.ParamStore.ofEntry(key, value).asMap());
        }
    }
    
    public synchronized final void putAllParams(Map<String, ?> map) {
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        // Unlike putParam, entries here are copied without checking keys or values.
        params.putAll(map);
    }
    
    public synchronized final Map<String, Object> getAllParams() {
        // Returns a copy, so callers can change the result without touching the store.
        return new HashMap<>(params);
    }
    
    /** Takes the value out; null when there was none. */
    public synchronized final Object remove(String key) {
        return params.remove(key);
    }

    public synchronized final Object getParam(String key) {
        return params.get(key);
    }
}
