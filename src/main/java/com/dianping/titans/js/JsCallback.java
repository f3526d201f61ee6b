package com.dianping.titans.js;

import org.json.JSONObject;

/** Takes a bridge call's answer where there is no page to run a callback script in. */
public interface JsCallback {
    void jsCallback(JSONObject resultJson);
}
