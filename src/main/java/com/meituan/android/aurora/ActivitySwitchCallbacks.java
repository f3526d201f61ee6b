package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity callbacks that also tell when the app goes to the foreground (its first activity is
 * started) and to the background (its last started activity is stopped). Subclasses that
 * override onActivityStarted or onActivityStopped call super to keep the count.
 */
public abstract class ActivitySwitchCallbacks implements Application.ActivityLifecycleCallbacks {
    public int startedCount;

    public void onForeground() {
        AuroraLogger.d(getClass().getSimpleName(), "foreground");
    }

    public void onBackground() {
        AuroraLogger.d(getClass().getSimpleName(), "background");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
