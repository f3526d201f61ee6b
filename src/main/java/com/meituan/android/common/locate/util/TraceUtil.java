package com.meituan.android.common.locate.util;

import android.os.Trace;

/** Marks the locate SDK's long-running work (a scan, a listener) as async sections in the system trace. */
public final class TraceUtil {
    private TraceUtil() {
    }

    public static void beginAsyncSection(String name, int cookie) {
        Trace.beginAsyncSection(name, cookie);
    }

    public static void endAsyncSection(String name, int cookie) {
        Trace.endAsyncSection(name, cookie);
    }
}
