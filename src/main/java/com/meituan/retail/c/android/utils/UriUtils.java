package com.meituan.retail.c.android.utils;

import android.net.Uri;

/**
 * Null-safe reads of a link's query parameters, as the route actions and pages of the c app read
 * them; the string form is the client library's (com.meituan.retail.client.android.utils.UriUtils).
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** The parameter's value, or the default when the link or the value is missing or empty. */
    public static String getQueryParameter(Uri uri, String key, String defaultValue) {
        return com.meituan.retail.client.android.utils.UriUtils.getQueryParameter(uri, key, defaultValue);
    }

    /** The parameter as a number, or the default when it is missing or no number. */
    public static long getLongParameter(Uri uri, String key, long defaultValue) {
        String value = getQueryParameter(uri, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
