package com.brirotix.impl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The device-id config map as JSON text and back; an empty text is an empty map.
 */
final class ConfigSerializer {

    private ConfigSerializer() {
    }

    static String serialize(HashMap map) {
        return new JSONObject(map == null ? new HashMap() : map).toString();
    }

    static HashMap deserialize(String text) throws JSONException {
        HashMap map = new HashMap();
        if (text == null || text.isEmpty()) {
            return map;
        }
        JSONObject json = new JSONObject(text);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
