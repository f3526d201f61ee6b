package com.meituan.retail.c.android.utils;

/** The app's activity list as the older pages call it: the core ActivityTracker's. */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    public static void remove(android.app.Activity activity) {
        com.meituan.retail.core.android.app.ActivityTracker.getInstance().removeActivity(activity);
    }
}
