package com.meituan.metrics.traffic.trace;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Carries the generic type Map<Long, Long> to Gson, which a class literal cannot express because
 * of erasure.
 */
class MapTypeToken extends TypeToken<Map<Long, Long>> {
    MapTypeToken() {
    }
}
