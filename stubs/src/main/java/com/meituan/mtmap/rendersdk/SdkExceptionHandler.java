package com.meituan.mtmap.rendersdk;

import android.util.Log;

/** Map renderer stand-in (not rebuilt): logs an exception of a renderer call. */
public final class SdkExceptionHandler {
    private SdkExceptionHandler() {
    }

    public static void handleException(Throwable e) {
        Log.e("MTMapRender", "renderer call failed", e);
    }
}
