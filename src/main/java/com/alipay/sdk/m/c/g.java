package com.alipay.sdk.m.c;

import android.util.Log;

import okhttp3.OkHttpClient;

/**
 * App log helper that the shrinker placed in this package. Only the passport call forms live
 * here: w(error) and n(tag, message), and i(builder), the same client set-up as
 * {@link com.alipay.sdk.deviceid.g#i}; customer service's m(source, message).
 */
public final class g {

    private g() {
    }

    /** Logs a caught exception. */
    public static void w(Throwable error) {
        Log.w("passport", error);
    }

    /** Logs a warning under the given tag. */
    public static void n(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /** Sets up a new HTTP client builder the way every client of the app is set up. */
    public static void i(OkHttpClient.Builder builder) {
        com.alipay.sdk.deviceid.g.i(builder);
    }

    /** Logs a customer-service message under its class's name. */
    public static void m(Class<?> source, String message) {
        Log.i(source == null ? "CustomerService" : source.getSimpleName(), String.valueOf(message));
    }
}
