/*
 * Only onActivityResumed does any work; the other callbacks are empty because the interface
 * requires them.
 */
package com.meituan.retail.android.init.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dianping.honorpush.HonorPushChannel;
import com.dianping.huaweipush.HuaweiPushChannel;

/**
 * Waits for the first activity that comes up (resumed and not finishing) to register the Honor
 * and Huawei push with it, then stops watching.
 */
public final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Kept so the watcher can remove itself from the application's lifecycle callbacks.
     */
    private final Application application;
    private boolean registered;

    public ActivityLifecycleWatcher(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A finishing activity is passed over, so registration waits for the next activity to
        // resume.
        if (registered || activity.isFinishing()) {
            return;
        }
        // The flag and the unregistration come before the push calls, so a second resume can't
        // repeat them. If either push call throws, no later activity retries.
        registered = true;
        application.unregisterActivityLifecycleCallbacks(this);
        HonorPushChannel.register(activity);
        HuaweiPushChannel.requestToken(activity);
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
