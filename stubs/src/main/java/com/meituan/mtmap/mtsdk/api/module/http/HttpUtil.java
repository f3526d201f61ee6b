package com.meituan.mtmap.mtsdk.api.module.http;

import com.meituan.mtmap.mtsdk.api.provider.HttpUtilProvider;

/** Map renderer stand-in (not rebuilt): holds the HTTP provider the renderer fetches through. */
public final class HttpUtil {
    private static volatile HttpUtilProvider sProvider;

    private HttpUtil() {
    }

    public static void setHttpUtilProvider(HttpUtilProvider provider) {
        sProvider = provider;
    }

    public static HttpUtilProvider getHttpUtilProvider() {
        return sProvider;
    }
}
