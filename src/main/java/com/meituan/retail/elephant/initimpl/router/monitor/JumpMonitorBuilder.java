package com.meituan.retail.elephant.initimpl.router.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the log line of a failed route jump.
 */
public final class JumpMonitorBuilder {

    private JumpMonitorBuilder() {
    }

    public static String buildLog(int errorCode, String request, String message) {
        JSONObject log = new JSONObject();
        try {
            log.put("code", errorCode);
            log.put("request", request);
            log.put("message", message);
        } catch (JSONException ignored) {
            // put only throws for non-finite numbers
        }
        return log.toString();
    }
}
