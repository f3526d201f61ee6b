package com.meituan.android.yoda.bean;

import java.util.Map;

/** A verification server answer: its status and its data fields. */
public final class YodaResult {
    public int status;
    public Map<String, Object> data;

    @Override
    public String toString() {
        return "YodaResult{status=" + status + ", data=" + data + '}';
    }
}
