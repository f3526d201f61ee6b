package com.meituan.retail.c.android.utils;

import android.net.Uri;

import java.util.Map;

/** Reads and adds a page's uri parameters. */
public final class UriParams {

    private UriParams() {
    }

    /** The parameter as a number; the default when it is missing or no number. */
    public static long getLong(Uri uri, String key, long defaultValue) {
        try {
            return Long.parseLong(uri.getQueryParameter(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The url with each of params added as a query parameter. */
    public static Uri appendParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
