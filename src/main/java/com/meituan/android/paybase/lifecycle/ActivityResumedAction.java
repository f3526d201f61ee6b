/*
 * Carries an activity-resumed event: forEachCallback calls call once per live adapter, forwarding
 * the stored activity to that adapter's onActivityResumed.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;

import rx.functions.Action1;

public final class ActivityResumedAction implements Action1 {
    public final Activity activity;

    public ActivityResumedAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object callback) {
        Activity activity = this.activity;
        ActivityLifecycleTracker.ActivityCallbacksAdapter adapter =
                ((ActivityLifecycleTracker.ActivityCallbacksAdapter) callback);
        adapter.onActivityResumed(activity);
    }
}
