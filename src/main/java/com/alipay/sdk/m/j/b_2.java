package com.alipay.sdk.m.j;

import android.util.Log;

import com.meituan.passport.exception.ApiException;

/**
 * App helper class that the shrinker placed in this package. Only the passport call forms live
 * here: trace points of the recommend/one-key login flow whose arguments the shrinker dropped
 * (each logs where it was reached), and u(error), which logs a failed passport request.
 */
public final class b_2 {

    private static final String TAG = "passport";

    private b_2() {
    }

    private static void trace() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 2 ? stack[2] : null;
        if (caller != null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }

    public static void d0() {
        trace();
    }

    public static void g0() {
        trace();
    }

    public static void q0() {
        trace();
    }

    public static void v() {
        trace();
    }

    public static void J0() {
        trace();
    }

    /** Logs a failed passport request with its code and message. */
    public static void u(ApiException error) {
        if (error != null) {
            Log.w(TAG, "request failed: code=" + error.code + ", message=" + error.getMessage());
        }
    }
}
