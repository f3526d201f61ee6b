package com.meituan.msc.modules.manager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;

/** Turns module results into the JSON arrays the page's scripts receive. */
public final class BridgeDataConverter {
    private static final BridgeDataConverter INSTANCE = new BridgeDataConverter();

    public static BridgeDataConverter getInstance() {
        return INSTANCE;
    }

    /**
     * A callback's arguments: a JSON array as it is, a collection or array element by element, any
     * other value as the one argument; null gives none.
     */
    public JSONArray toJSONArray(Object result) {
        if (result == null) {
            return new JSONArray();
        }
        if (result instanceof JSONArray) {
            return (JSONArray) result;
        }
        if (result instanceof Collection || result.getClass().isArray()) {
            Object wrapped = JSONObject.wrap(result);
            if (wrapped instanceof JSONArray) {
                return (JSONArray) wrapped;
            }
        }
        return wrapResult(result);
    }

    /** A synchronous call's answer: the result as the one element of an array. */
    public static JSONArray wrapResult(Object result) {
        return new JSONArray().put(JSONObject.wrap(result));
    }
}
