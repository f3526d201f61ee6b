package com.alipay.sdk.m.j;

import android.util.Log;

import com.meituan.passport.exception.ApiException;

import java.util.Map;

/**
 * App helper class that the shrinker placed in this package. Only the passport call forms live
 * here: trace points of the recommend/one-key login flow whose arguments the shrinker dropped
 * (each logs where it was reached), and u(error), which logs a failed passport request. The pay
 * call forms (m0, p0, B0, h0, i0, o0, j0) write the pay SDK's diagnostics to the log under "pay".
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

    private static final String PAY_TAG = "pay";

    /**
     * The remote switch "use_new_cashier_callback", inverted: true while the old callback is used.
     */
    public static volatile boolean useOldCashierCallback;

    /** Logs a pay error: where it happened and its message. */
    public static void m0(String where, String message) {
        Log.w(PAY_TAG, where + ": " + message);
    }

    /** Logs a pay error with the values it concerns. */
    public static void n0(String where, String message, Map<String, ?> values) {
        Log.w(PAY_TAG, where + ": " + message + " " + values);
    }

    /** Logs the outcome of a remote config fetch. */
    public static void p0(String configName, boolean success, String result) {
        Log.i(PAY_TAG, "config " + configName + (success ? " loaded: " : " failed: ") + result);
    }

    public static void B0(boolean useOld) {
        useOldCashierCallback = useOld;
    }

    /** Logs a pay step. */
    public static void h0(String message) {
        Log.i(PAY_TAG, message);
    }

    /** Logs a pay event with its values. */
    public static void i0(String event, Map<String, ?> values) {
        Log.i(PAY_TAG, event + " " + values);
    }

    /** Logs a pay exception with where it happened. */
    public static void o0(String where, Throwable e) {
        Log.w(PAY_TAG, where, e);
    }

    /** Channels of j0: NFC reading, keqing config, page lifecycle and the pay router. */
    public static final String j = "nfc";
    public static final String k = "info";
    public static final String l_2 = "error";
    public static final String n = "router";
    public static final String o_2 = "router_error";
    /** Channel of l0: loading a native library. */
    public static final String m_2 = "so_load";

    /** Logs a message in a channel. */
    public static void l0(String message, String channel) {
        Log.i(PAY_TAG, "[" + channel + "] " + message);
    }

    /** Logs a pay event with its values in a channel. */
    public static void j0(String event, Map<String, ?> values, String channel) {
        Log.i(PAY_TAG, "[" + channel + "] " + event + " " + values);
    }

    /** The map call form: whether a native engine or object pointer is set (non-zero). */
    public static boolean F(long nativePtr) {
        return nativePtr != 0L;
    }

    /**
     * The object-store call form: the error code of a failed upload request, the service's HTTP
     * status first, else the code of the client-side cause (-5001 for a cancelled call), else -5012.
     */
    public static int R(com.meituan.android.mss.net.error.RequestError error) {
        if (error.serviceError != null) {
            return error.serviceError.getStatusCode();
        }
        return error.clientError != null
                ? com.meituan.android.mss.utils.ConstantCode.getErrorCode(error.clientError.getCause()) : -5012;
    }

    /** The object-store call form: the status of a failed upload request as the monitor reports it. */
    public static String S(com.meituan.android.mss.net.error.RequestError error) {
        return String.valueOf(R(error));
    }

    /**
     * The carrier sign-in config store's call form: the name a setting is stored under, the MD5 of
     * its key in hex.
     */
    public static String i(String key) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return key;
        }
    }

    /** The card scanner's local inspector of a card type: the native card detector. */
    public static com.meituan.android.edfu.cardscanner.inspect.AbsInspectTask<?> H(int type) {
        return new com.meituan.android.edfu.cardscanner.inspect.DetectTask(type,
                new com.meituan.android.edfu.cardscanner.inspect.DetectResultMapper());
    }
}
