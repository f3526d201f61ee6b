package com.meituan.android.mercury.msc.adaptor.bean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CacheKeyBuilder {
    public String key;
    public HashSet names = new HashSet<>();
    public HashMap params = new HashMap<>();

    public CacheKeyBuilder(String key) {
        this.key = key;
    }

    /**
     * A null value is stored as the text "value is null". If toString throws, the parameter is
     * left out and the chain still goes on.
     */
    public final CacheKeyBuilder addParam(String name, Object obj) {
        try {
            String value = obj != null ? obj.toString() : "value is null";
            params.put(name, value);
        } catch (Exception e) {
        }
        return this;
    }

    public final Map<String, String> getParams() {
        return params;
    }

    public final String getKey() {
        return key;
    }

    public final Set<String> getNames() {
        return names;
    }
}
