package com.alipay.sdk.m.c;

import java.util.Date;

import okhttp3.internal.http.HttpDate;

/**
 * The HTTP date reader the shrinker placed in this package: parseMillis(value), the time of a Date
 * header in milliseconds, 0 when the value is no HTTP date.
 */
public final class HttpDateParser {

    private HttpDateParser() {
    }

    public static long parseMillis(String value) {
        Date date = value == null ? null : HttpDate.parse(value);
        return date != null ? date.getTime() : 0L;
    }
}
