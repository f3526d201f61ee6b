package com.meituan.android.paybase.utils;

/**
 * Marks that a method of the native pay code ran: the pay monitor's class-and-method report.
 */
public final class MethodTraceUtils {

    private MethodTraceUtils() {
    }

    public static void trace(String className, String methodName) {
        NativeCodeRemovalMonitor.reportClassMethod(className, methodName);
    }
}
