package com.meituan.android.clipboard;

import org.json.JSONObject;

/**
 * The clipboard SDK's remote config: the last one fetched (null when none or empty) and whether
 * one has been applied since start; later fetches only replace it.
 */
public final class WebViewPageContext {
    public static volatile JSONObject hornConfig;
    public static volatile boolean configApplied;

    private WebViewPageContext() {
    }

    /** The config text as JSON, null when it isn't. */
    public static JSONObject parseHornConfig(String config) {
        try {
            return new JSONObject(config);
        } catch (Exception e) {
            return null;
        }
    }

    public static void applyConfig() {
        configApplied = true;
    }
}
