package com.dianping.bridge;

import org.json.JSONObject;

/**
 * A delegated bridge method's answer: the JSON it sends to the page.
 */
public class BridgeResult {

    public JSONObject data = new JSONObject();
}
