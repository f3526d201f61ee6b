package com.sankuai.xm.base.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a server answer's JSON by key; a missing key throws. */
public class JsonWrapper {
    private final JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    public JsonWrapper getObject(String key) throws JSONException {
        return new JsonWrapper(json.getJSONObject(key));
    }

    public String getString(String key) throws JSONException {
        return json.getString(key);
    }
}
