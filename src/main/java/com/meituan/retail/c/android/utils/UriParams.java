package com.meituan.retail.c.android.utils;

import android.net.Uri;

/** Reads a page's uri parameters. */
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
}
