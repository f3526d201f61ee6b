package com.meituan.retail.c.android.app;

import android.app.Activity;

import com.meituan.retail.core.android.app.ActivityTracker;

/** The app's open activities under the name the RN bridges use; ActivityTracker follows them. */
public final class AppActivityManager {
    private static final AppActivityManager INSTANCE = new AppActivityManager();

    private AppActivityManager() {
    }

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    /** The topmost activity that is not finishing, or null. */
    public Activity getTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }
}
