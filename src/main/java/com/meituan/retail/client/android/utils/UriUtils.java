package com.meituan.retail.client.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Null-safe reads of URI query parameters and building of links with extra parameters.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static Uri parse(String uri) {
        return Uri.parse(uri == null ? "" : uri);
    }

    /** The parameter's value, or the default when the URI or the value is missing or empty. */
    public static String getQueryParameter(Uri uri, String key, String defaultValue) {
        if (uri == null || key == null || uri.isOpaque()) {
            return defaultValue;
        }
        String value = uri.getQueryParameter(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getStringParam(Uri uri, String key, String defaultValue) {
        return getQueryParameter(uri, key, defaultValue);
    }

    public static String getParam(Uri uri, String key, String defaultValue) {
        return getQueryParameter(uri, key, defaultValue);
    }

    public static int getIntParam(Uri uri, String key, int defaultValue) {
        String value = getQueryParameter(uri, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "true" or "1" is true, "false" or "0" false, anything else the default. */
    public static boolean getBooleanParam(Uri uri, String key, boolean defaultValue) {
        String value = getQueryParameter(uri, key, null);
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    /** The encoded query part of the URI ("" when it has none). */
    public static String getQueryString(Uri uri) {
        String query = uri == null ? null : uri.getEncodedQuery();
        return query == null ? "" : query;
    }

    /** The value URL-encoded (UTF-8); the fallback when there is no value. */
    public static String urlEncode(String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return fallback;
        }
    }

    /** The link with each parameter appended (null values are left out). */
    public static Uri appendParams(String url, Map<String, ?> params) {
        Uri.Builder builder = parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    public static Uri addParams(String url, Map<String, ?> params) {
        return appendParams(url, params);
    }
}
