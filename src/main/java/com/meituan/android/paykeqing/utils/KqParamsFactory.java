package com.meituan.android.paykeqing.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the params of config pulls and reports. It keeps the project's common queries (added
 * through addParams) and starts every builder with them, so each request carries them.
 */
public final class KqParamsFactory {
    private static final Map<String, String> commonParams = new HashMap<>();

    private KqParamsFactory() {
    }

    public static synchronized void addParams(Map<String, String> params) {
        if (params != null) {
            commonParams.putAll(params);
        }
    }

    public static synchronized <V> ParamsBuilder<V> newBuilder() {
        ParamsBuilder<V> builder = new ParamsBuilder<>();
        builder.params.putAll(commonParams);
        return builder;
    }

    /**
     * The queries of the n-th refresh of the main project.
     */
    public static ParamsBuilder<String> create(String refreshCount) {
        ParamsBuilder<String> builder = newBuilder();
        builder.put("refresh_count", refreshCount);
        return builder;
    }

    public static final class ParamsBuilder<V> {
        final Map<String, Object> params = new HashMap<>();

        public ParamsBuilder<V> put(String key, V value) {
            params.put(key, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Map<String, V> build() {
            return new HashMap<>((Map<String, V>) (Map<String, ?>) params);
        }
    }
}
