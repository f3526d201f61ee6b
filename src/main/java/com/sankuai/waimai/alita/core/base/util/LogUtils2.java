package com.sankuai.waimai.alita.core.base.util;

import android.util.Log;

public final class LogUtils2 {
    /** The exception with its stack trace, for a log line; "null" without one. */
    public static String getExceptionString(Throwable e) {
        return e == null ? "null" : Log.getStackTraceString(e);
    }
}
