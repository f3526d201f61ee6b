package com.meituan.metrics.lifecycle;

import android.app.Activity;

/**
 * The activity events that {@link ActivityTracker} hands on to the monitors added with
 * {@link ActivityTracker#addCallback}.
 */
public interface ActivityLifecycleListener {
    default void onActivityCreated(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
