package com.meituan.passport.pojo;

import com.meituan.passport.clickaction.ParamEncoder;

/**
 * One named parameter of a passport request.
 */
public class KeyValue {
    public final String key;
    public final ParamEncoder<String> value;

    public KeyValue(String key, ParamEncoder<String> value) {
        this.key = key;
        this.value = value;
    }
}
