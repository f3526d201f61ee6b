package com.alipay.sdk.m.c;

import java.util.Date;

import okhttp3.internal.http.HttpDate;

/**
 * The HTTP date reader the shrinker placed in this package: f(value), the time of a Date header
 * in milliseconds, 0 when the value is no HTTP date.
 */
public final class d_2 {

    private d_2() {
    }

    public static long f(String value) {
        Date date = value == null ? null : HttpDate.parse(value);
        return date != null ? date.getTime() : 0L;
    }
}
