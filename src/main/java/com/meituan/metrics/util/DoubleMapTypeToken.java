/*
 * Captures the generic type Map<String, Double> at runtime for Gson.
 */
package com.meituan.metrics.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class DoubleMapTypeToken extends TypeToken<Map<String, Double>> {

    public DoubleMapTypeToken() {
    }
}
