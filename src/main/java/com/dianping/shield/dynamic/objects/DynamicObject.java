package com.dianping.shield.dynamic.objects;

import org.json.JSONObject;

/**
 * An object of a dynamic module's data, as JSON.
 */
public class DynamicObject {
    public JSONObject json;
}
