package com.meituan.android.yoda.model.behavior;

import org.json.JSONArray;

/**
 * The last request a page handled, in the short form the behaviour token carries: its class and
 * its text.
 */
public final class BriefRequest {

    private BriefRequest() {
    }

    public static String describe(Object request) {
        JSONArray array = new JSONArray();
        array.put(request.getClass().getName());
        array.put(String.valueOf(request));
        return array.toString();
    }
}
