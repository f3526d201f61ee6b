package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

/** Reports an exception a wallet page caught, under the page's class as its scene. */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static void report(Exception e) {
        StackTraceElement[] trace = e.getStackTrace();
        AnalyseUtils.reportException(e, trace.length > 0 ? trace[0].getClassName() : "", null);
    }
}
