package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

/** One extra parameter of a bundle, such as its product type. */
@Keep
public class ExtraParamsBean {
    private String key;
    private Object value;

    public ExtraParamsBean(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
