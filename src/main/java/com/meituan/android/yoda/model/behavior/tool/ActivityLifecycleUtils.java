/*
 * Keeps two pieces of process-wide static state: the activity resumed most recently, and a request
 * object that callers set and read. The activity only changes once an instance is registered for
 * lifecycle callbacks. getTopActivity returns null once that activity is destroyed or
 * garbage-collected.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity last resumed and the request it handled last, for the behaviour token.
 */
public final class ActivityLifecycleUtils implements Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly so the activity can still be collected, and volatile so other threads see the
     * newest reference.
     */
    private static volatile WeakReference<Activity> topActivity = new WeakReference<>(null);
    private static volatile Object previousRequest;

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static Object getPreviousRequest() {
        return previousRequest;
    }

    public static void setPreviousRequest(Object request) {
        previousRequest = request;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so destroying an older activity after a newer one resumed keeps
        // the newer one.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
