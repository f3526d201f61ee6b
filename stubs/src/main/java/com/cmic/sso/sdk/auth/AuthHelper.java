package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.util.Log;

import com.cmic.sso.sdk.AuthSession;

import org.json.JSONObject;

/**
 * Stand-in for the mobile carrier sign-in SDK's result dispatcher (the SDK is not served by any
 * registry and needs the carrier's gateway): a result is only logged with its code, as no carrier
 * request is ever under way here.
 */
public final class AuthHelper {

    private static AuthHelper instance;

    private AuthHelper() {
    }

    public static synchronized AuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthHelper();
        }
        return instance;
    }

    public void notifyResult(String code, String message, AuthSession session, JSONObject extra) {
        Log.w("AuthHelper", "carrier sign-in result " + code + ": " + message
                + (session.getRecord().exceptions.isEmpty() ? "" : ", " + session.getRecord().exceptions));
    }
}
