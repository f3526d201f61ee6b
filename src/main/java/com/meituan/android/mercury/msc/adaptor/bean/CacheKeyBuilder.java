package com.meituan.android.mercury.msc.adaptor.bean;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One log line of the DDD resource loader: its text (key), tags (names), parameters and the error
 * it reports, if any (PayUtils.printAndLog writes it).
 */
public final class CacheKeyBuilder {
    public String key;
    public HashSet names = new HashSet<>();
    public HashMap params = new HashMap<>();
    public Throwable error;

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

    /** Adds every entry as a parameter, as addParam does. */
    public final CacheKeyBuilder setExtras(Map<?, ?> extras) {
        for (Map.Entry<?, ?> entry : extras.entrySet()) {
            addParam(String.valueOf(entry.getKey()), entry.getValue());
        }
        return this;
    }

    public final CacheKeyBuilder addTag(String... tags) {
        for (String tag : tags) {
            if (tag != null && tag.length() > 0) {
                names.add(tag);
            }
        }
        return this;
    }

    public final CacheKeyBuilder setError(Throwable error) {
        this.error = error;
        return this;
    }

    /** The error's stack trace, or "" without an error. */
    public final String getStackTrace() {
        return error == null ? "" : Log.getStackTraceString(error);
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
