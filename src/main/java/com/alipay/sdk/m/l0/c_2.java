package com.alipay.sdk.m.l0;

import android.util.Log;

/**
 * App helper class that the shrinker placed in this package. Only the passport call form lives
 * here: y(), a trace point whose arguments the shrinker dropped; it logs where it was reached.
 */
public final class c_2 {

    private c_2() {
    }

    /** Logs the passport step (class.method:line) that reached this trace point. */
    public static void y() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 1 ? stack[1] : null;
        if (caller != null && Log.isLoggable("passport", Log.DEBUG)) {
            Log.d("passport", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }

    /** Logs the web kernel's warm-up step (class.method:line) that reached this trace point. */
    public static void r() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 1 ? stack[1] : null;
        if (caller != null && Log.isLoggable("MTWebViewWarmup", Log.DEBUG)) {
            Log.d("MTWebViewWarmup", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }

    /** The cashier's own storage (device facts it reports with its requests). */
    public static com.meituan.android.cipstorage.CIPStorageCenter s() {
        return t(com.meituan.android.pay.base.context.PayContextProvider.getApplicationContext2());
    }

    /** The cashier's own storage, opened with context. */
    public static com.meituan.android.cipstorage.CIPStorageCenter t(android.content.Context context) {
        return com.meituan.android.cipstorage.CIPStorageCenter.instance(context, "jinrong_cashier_storage");
    }
}
