package com.meituan.android.common.horn;

import android.app.Activity;

import com.meituan.android.common.horn.extra.lifecycle.LifecycleListener;

/** Tells the listener once, when the first activity has resumed, that the launch is over. */
final class ActivityLifecycleAdapter extends com.sankuai.meituan.Lifecycle.ActivityLifecycleAdapter {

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
}
