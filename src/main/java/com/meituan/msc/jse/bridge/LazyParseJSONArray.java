package com.meituan.msc.jse.bridge;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The arguments of a call from the page's scripts, parsed from their JSON text; empty text gives
 * none. Text that is no JSON array throws IllegalArgumentException.
 */
public final class LazyParseJSONArray extends JSONArray {
    public LazyParseJSONArray(String json) {
        try {
            JSONArray parsed = new JSONArray(json == null || json.isEmpty() ? "[]" : json);
            for (int i = 0; i < parsed.length(); i++) {
                put(parsed.opt(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
