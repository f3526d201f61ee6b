/*
 * Keeps a process-wide error listener and an environment setting in volatile static fields, the
 * environment defaulting to wm_app. Only the listener has a getter.
 */
package com.sankuai.waimai.foundation.location;

public class LocationSDK {

    private static volatile ErrorListener errorListener;

    public enum Environment {
        wm_app, mt, dp
    }

    private static volatile Environment environment = Environment.wm_app;

    public static ErrorListener getErrorListener() {
        return errorListener;
    }
}
