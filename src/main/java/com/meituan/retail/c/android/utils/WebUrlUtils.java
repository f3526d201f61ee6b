package com.meituan.retail.c.android.utils;

import com.meituan.retail.common.android.utils.HostUtils2;

/** The base URL of the app's web pages, which the backend serves at its own base URL. */
public final class WebUrlUtils {

    private WebUrlUtils() {
    }

    public static String getWebBaseUrl() {
        return HostUtils2.getBaseUrl();
    }
}
