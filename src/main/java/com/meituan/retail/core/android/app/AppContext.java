package com.meituan.retail.core.android.app;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * The running app's navigation state: whether and when the app was started through its entry,
 * which page was opened last through NavigationUtils, and the activities ActivityTracker follows.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public volatile boolean appStarted;
    public volatile long appStartTime;
    public volatile String lastActivity;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * Marks that the app is being started from its entry (the privacy gate or the launcher).
     */
    public void startApp() {
        if (!appStarted) {
            appStarted = true;
            appStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void setLastActivity(String className) {
        lastActivity = className;
    }

    /**
     * A jump to the main page that NavigationUtils recorded keeps the source parameters of the
     * route that opened the app; the record is used once.
     */
    public boolean shouldSkipSourceParams() {
        boolean skip = !TextUtils.isEmpty(lastActivity);
        lastActivity = null;
        return skip;
    }

    public Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    /**
     * Finishes every activity above the topmost one of the given class, so that the page opened
     * next sits right on it. Nothing is finished when no such activity lives.
     */
    public void clearMiddlePages(String rootClassName) {
        java.util.List<Activity> stack = ActivityTracker.getInstance().getActivities();
        int root = -1;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(stack.get(i).getClass().getName(), rootClassName)) {
                root = i;
                break;
            }
        }
        if (root < 0) {
            return;
        }
        for (int i = stack.size() - 1; i > root; i--) {
            stack.get(i).finish();
        }
    }
}
