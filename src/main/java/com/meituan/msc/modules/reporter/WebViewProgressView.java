package com.meituan.msc.modules.reporter;

import android.os.SystemClock;

/**
 * Follows the legacy performance trace: each begun trace event marks the time the page's loading
 * progress last moved.
 */
public final class WebViewProgressView {
    private static volatile long lastTraceBegin;

    private WebViewProgressView() {
    }

    public static void onTraceBegin() {
        lastTraceBegin = SystemClock.elapsedRealtime();
    }
}
