package com.meituan.android.common.horn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.horn.extra.lifecycle.LifecycleListener;

/** Tells the listener once, when the first activity has resumed, that the launch is over. */
final class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    private final LifecycleListener listener;
    private boolean launchEnded;

    ActivityLifecycleAdapter(LifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!launchEnded) {
            launchEnded = true;
            listener.onLaunchEnd();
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
