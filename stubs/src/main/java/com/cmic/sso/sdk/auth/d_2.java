package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for the mobile carrier sign-in SDK's result listener (not served by any registry):
 * hears one JSON answer.
 */
public interface d_2 {
    void a(JSONObject result);
}
