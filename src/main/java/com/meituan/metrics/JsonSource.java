/*
 * Contract for objects that can expose their state as a JSONObject.
 */
package com.meituan.metrics;

import org.json.JSONObject;

public interface JsonSource {
    JSONObject getJsonObject();
}
