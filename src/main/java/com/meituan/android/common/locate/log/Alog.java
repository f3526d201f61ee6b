package com.meituan.android.common.locate.log;

import android.util.Log;

/** The locate SDK's local-log diagnostics, written to logcat. */
public final class Alog {
    private Alog() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
