package com.sankuai.titans.protocol.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a JS bridge call answers the page: a JSON object of named values.
 */
public class RespResult {

    private final JSONObject data;

    private RespResult(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public static class Builder<T> {

        private final JSONObject data = new JSONObject();

        /** A null value leaves the name out, as JSONObject does. */
        public Builder<T> append(String name, Object value) {
            try {
                data.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public RespResult create() {
            return new RespResult(data);
        }
    }
}
