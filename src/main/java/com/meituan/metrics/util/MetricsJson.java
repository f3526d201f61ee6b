/*
 * Builds metric report JSON. buildMetric puts the type, value, tags and timestamp under fixed
 * keys, and buildTrafficMetric reuses it with the type mobile.traffic.daily.total and adds a
 * details object.
 */
package com.meituan.metrics.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetricsJson {

    public static JSONObject buildMetric(String type, Object value, JSONObject tags, long ts) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("value", value);
        json.put("tags", tags);
        json.put("ts", ts);
        return json;
    }

    public static JSONObject buildTrafficMetric(Object value, JSONObject details, JSONObject tags, long ts) throws JSONException {
        JSONObject json = buildMetric("mobile.traffic.daily.total", value, tags, ts);
        json.put("details", details);
        return json;
    }
}
