package com.meituan.android.neohybrid.neo.nsf;

import com.meituan.android.cipstorage.StringSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a saved NSF response as its JSON text; a text that no longer parses reads back as null.
 */
public final class NsfDataSerializer implements StringSerializer<JSONObject> {

    @Override
    public String serializeAsString(JSONObject object) {
        return object == null ? null : object.toString();
    }

    @Override
    public JSONObject deserializeFromString(String content) {
        if (content == null) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }
}
