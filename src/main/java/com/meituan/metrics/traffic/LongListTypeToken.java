/*
 * Gson type token that carries the generic type List<Long>.
 */
package com.meituan.metrics.traffic;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LongListTypeToken extends TypeToken<List<Long>> {
    public LongListTypeToken() {
    }
}
