/*
 * Tracks the activity that is currently resumed, as one shared set of activity lifecycle
 * callbacks. Resume stores the activity and pause clears it, so getCurrentActivity returns null
 * between a pause and the next resume.
 */
package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in the foreground, which the floating entries of the customer-service
 * component attach to.
 */
public final class ForegroundActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ForegroundActivityTracker INSTANCE = new ForegroundActivityTracker();
    /**
     * Weak, so a tracked activity can still be collected. The field is replaced rather than
     * changed, and it is volatile so readers on other threads see the newest reference.
     */
    private volatile WeakReference<Activity> current = new WeakReference<>(null);

    private ForegroundActivityTracker() {
    }

    public static ForegroundActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Comparing first means a late pause from an activity that is no longer current leaves the
        // newer one in place.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
