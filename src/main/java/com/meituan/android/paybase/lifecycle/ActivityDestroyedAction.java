/*
 * Carries an activity-destroyed event: forEachCallback calls call once per live adapter,
 * forwarding the stored activity to onActivityDestroyed, where a matching ActivityLifecycleOwner
 * disposes itself.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;

import rx.functions.Action1;

public final class ActivityDestroyedAction implements Action1 {
    public final Activity activity;

    public ActivityDestroyedAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object callback) {
        Activity activity = this.activity;
        ActivityLifecycleTracker.ActivityCallbacksAdapter adapter =
                ((ActivityLifecycleTracker.ActivityCallbacksAdapter) callback);
        adapter.onActivityDestroyed(activity);
    }
}
