package com.meituan.retail.c.android.app;

import com.meituan.retail.core.android.app.ActivityTracker;

/** The app's parts that live with its main page; released when the main page goes. */
public final class AppComponentManager {

    private static final AppComponentManager INSTANCE = new AppComponentManager();

    private AppComponentManager() {
    }

    public static AppComponentManager getInstance() {
        return INSTANCE;
    }

    /** The main page is gone: the activity tracker no longer counts it alive. */
    public void release() {
        ActivityTracker.getInstance().setTracking(false);
    }
}
