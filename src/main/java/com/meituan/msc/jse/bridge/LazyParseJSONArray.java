package com.meituan.msc.jse.bridge;

import org.json.JSONArray;
import org.json.JSONException;

/** The arguments of a call from the page's scripts, parsed from their JSON text; empty text gives none. */
public final class LazyParseJSONArray extends JSONArray {
    public LazyParseJSONArray(String json) throws JSONException {
        super(json == null || json.isEmpty() ? "[]" : json);
    }
}
