package com.sankuai.waimai.alita.api;

import org.json.JSONObject;

/** Told the content of a subscribed intention each time it changes. */
public interface ChangeCallback {
    void onChange(JSONObject info);
}
