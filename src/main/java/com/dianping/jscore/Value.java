package com.dianping.jscore;

import org.json.JSONObject;

/** A value passed to the JS engine: undefined, a string or an object given as JSON. */
public class Value {
    private final Object value;

    public Value() {
        value = null;
    }

    public Value(String value) {
        this.value = value;
    }

    public Value(JSONObject value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
