package com.meituan.retail.c.android.utils;

import android.os.SystemClock;

import com.facebook.react.bridge.ReactContext;
import com.meituan.retail.client.android.utils.Logger;

/**
 * Watches the MRN home tab: from its creation it counts how long the page stays until each pause,
 * and logs that time, with whether the page's React context was running.
 */
public final class HomePageMonitor {
    private static final String TAG = "HomePageMonitor";
    private static final HomePageMonitor INSTANCE = new HomePageMonitor();
    private long createdAt;

    private HomePageMonitor() {
    }

    public static HomePageMonitor getInstance() {
        return INSTANCE;
    }

    public void onCreate() {
        createdAt = SystemClock.elapsedRealtime();
    }

    public void onPause(ReactContext reactContext) {
        report(reactContext != null);
    }

    public void onPauseWithoutContext() {
        report(false);
    }

    private void report(boolean withContext) {
        long stay = createdAt == 0 ? -1 : SystemClock.elapsedRealtime() - createdAt;
        Logger.log(TAG, "home paused after " + stay + " ms, react context " + (withContext ? "running" : "absent"));
    }
}
