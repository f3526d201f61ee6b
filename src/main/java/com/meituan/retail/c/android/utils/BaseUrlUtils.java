package com.meituan.retail.c.android.utils;

import com.meituan.retail.common.android.utils.HostUtils2;

/** The backend's base URL under the names the RN environment module uses; HostUtils2 resolves it. */
public final class BaseUrlUtils {

    private BaseUrlUtils() {
    }

    public static String getBaseUrl() {
        return HostUtils2.getBaseUrl();
    }

    /** The url as the current environment's rules rewrite it. */
    public static String convertToBaseUrl(String url) {
        return HostUtils2.convertUrl(url);
    }
}
