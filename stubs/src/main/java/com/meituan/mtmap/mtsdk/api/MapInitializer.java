package com.meituan.mtmap.mtsdk.api;

import android.content.Context;

import com.meituan.mtmap.rendersdk.InnerInitializer;

/**
 * Map renderer stand-in (not rebuilt): keeps the application context the map SDK was started
 * with, and hands it to the renderer once its library has loaded.
 */
public final class MapInitializer {
    private static volatile Context sContext;

    private MapInitializer() {
    }

    public static void initMapSDK(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void realInitMapSDK() {
        if (sContext != null) {
            InnerInitializer.initInnerSDK(sContext);
        }
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
