package com.meituan.android.cashier.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pay states a channel reported for the current pay, in the order they started, each with its
 * last value; finish keeps the URL the pay ended on.
 */
public class PayStateStore {
    private final Map<String, String> states = new LinkedHashMap<>();
    private String finishUrl;

    public void start(String state) {
        if (state != null && !states.containsKey(state)) {
            states.put(state, null);
        }
    }

    public void update(String state, String value) {
        if (state != null) {
            states.put(state, value);
        }
    }

    public void finish(String url) {
        finishUrl = url;
    }

    public void clear() {
        states.clear();
        finishUrl = null;
    }
}
