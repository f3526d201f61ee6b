/*
 * A HashMap of String keys to Object values that starts with capacity 2; add puts an entry and
 * returns the same map, so calls can be chained.
 */
package com.meituan.android.ptexperience.utils;

import java.util.HashMap;

public class ParamMap extends HashMap<String, Object> {

    public ParamMap() {
        super(2);
    }

    public final ParamMap add(String k, Object v) {
        put(k, v);
        return this;
    }

}
