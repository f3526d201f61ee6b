package com.meituan.android.common.aidata.cache.result;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a feature query: its column values by column name, in column order.
 */
public final class CacheResult {
    private final Map<String, CacheValue> columns = new LinkedHashMap<>();

    public void put(String column, CacheValue value) {
        columns.put(column, value);
    }

    /** The column's value; a column the row lacks reads as empty. */
    public CacheValue getValue(String column) {
        CacheValue value = columns.get(column);
        return value != null ? value : new CacheValue(null);
    }

    /** The row as JSON, for the feature's consumers. */
    public Object getData() {
        return toJson();
    }

    /** The row as a JSON object; empty columns are JSON null. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, CacheValue> entry : columns.entrySet()) {
            Object value = entry.getValue().getValue();
            try {
                json.put(entry.getKey(), value == null ? JSONObject.NULL
                        : value instanceof byte[] ? entry.getValue().toString() : value);
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
