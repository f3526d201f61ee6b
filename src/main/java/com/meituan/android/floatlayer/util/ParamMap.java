/*
 * String-to-Object HashMap with a default capacity of 2, whose with method returns the map so that
 * puts can be chained.
 */
package com.meituan.android.floatlayer.util;

import java.util.HashMap;

public class ParamMap extends HashMap<String, Object> {
    public ParamMap() {
        this(2);
    }

    public ParamMap(int size) {
        super(size);
    }

    public ParamMap with(String k, Object v) {
        put(k, v);
        return this;
    }
}
