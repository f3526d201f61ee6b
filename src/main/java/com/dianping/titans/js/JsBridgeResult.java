package com.dianping.titans.js;

import com.dianping.titansmodel.BaseResult2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bridge call's result with free-form properties beside the common result fields; the page gets
 * them all in one JSON object.
 */
public class JsBridgeResult extends BaseResult2 {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    @Override
    public void writeToJSON(JSONObject jsonObject) {
        super.writeToJSON(jsonObject);
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
