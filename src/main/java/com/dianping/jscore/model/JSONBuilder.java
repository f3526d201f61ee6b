/*
 * Wraps an org.json JSONObject and fills it through chained put calls, turning Encoding objects
 * and Encoding arrays into their encoded form before storing them.
 */
package com.dianping.jscore.model;

import com.dianping.jscore.Value;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBuilder {

    private final JSONObject jsonObject;

    public JSONBuilder() {
        this.jsonObject = new JSONObject();
    }

    public JSONBuilder(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONBuilder put(String key, Object value) {
        try {
            // A null value is stored as JSONObject.NULL, so the key stays present in the output
            // instead of being left out.
            if (value == null) {
                this.jsonObject.put(key, JSONObject.NULL);
            } else if (value instanceof Encoding) {
                this.jsonObject.put(key, ((Encoding) value).encode());
            } else if (value instanceof Encoding[]) {
                Encoding[] array = (Encoding[]) value;
                JSONArray jsonArray = new JSONArray();
                for (Encoding enc : array) {
                    jsonArray.put(enc.encode());
                }
                this.jsonObject.put(key, jsonArray);
            } else {
                this.jsonObject.put(key, value);
            }
        } catch (JSONException exp) {
            exp.printStackTrace();
        }

        return this;
    }

    /**
     * Returns the wrapped object itself, so later put calls still change what the caller holds.
     */
    public JSONObject toJSONObject() {
        return this.jsonObject;
    }

    @Override
    public String toString() {
        return this.jsonObject.toString();
    }

    public Value toValue() {
        return new Value(this.jsonObject);
    }
}
