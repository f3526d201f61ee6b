package com.meituan.retail.c.android.app;

import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppContext;

/** Whether the app has been started through its entry and whether it is in the background. */
public final class AppState {
    private static final AppState INSTANCE = new AppState();

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return AppContext.getInstance().appStarted;
    }

    public boolean isBackground() {
        return ActivityTracker.getInstance().getCurrentActivity() == null;
    }

    /** Forgets the start, so the next open goes through the entry again. */
    public void release() {
        AppContext.getInstance().appStarted = false;
    }
}
