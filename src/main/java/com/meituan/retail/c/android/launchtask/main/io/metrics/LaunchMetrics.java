package com.meituan.retail.c.android.launchtask.main.io.metrics;

import android.app.Activity;

import com.meituan.retail.common.android.utils.LaunchMonitor;

/** Launch metrics of the older start chain, handed on to the app's LaunchMonitor. */
public final class LaunchMetrics {
    private LaunchMetrics() {
    }

    /** The splash leaves for its next page: the launch report counts it as shown. */
    public static void onSplashExit(Activity splash) {
        LaunchMonitor.markSplashShown();
    }
}
