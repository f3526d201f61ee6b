package com.meituan.msc.modules.api.network;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Tokens an app has handed over for its background data fetches, kept per app id for the
 * requests sent on its behalf.
 */
public final class NetworkApi {
    private static final ConcurrentHashMap<String, String> TOKENS = new ConcurrentHashMap<>();

    private NetworkApi() {
    }

    public static void storeToken(String appId, String token) {
        if (appId == null) {
            return;
        }
        if (token == null) {
            TOKENS.remove(appId);
        } else {
            TOKENS.put(appId, token);
        }
    }

    public static String getStoredToken(String appId) {
        return appId == null ? null : TOKENS.get(appId);
    }
}
