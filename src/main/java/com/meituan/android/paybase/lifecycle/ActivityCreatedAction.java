/*
 * Carries one activity-created event to the tracker's adapters.
 * ActivityLifecycleTracker.forEachCallback calls call once per live adapter, and call forwards the
 * stored activity and bundle to that adapter's onActivityCreated.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import rx.functions.Action1;

public final class ActivityCreatedAction implements Action1 {
    public final Activity activity;
    public final Bundle savedInstanceState;

    public ActivityCreatedAction(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public final void call(Object callback) {
        Activity activity = this.activity;
        Bundle savedInstanceState = this.savedInstanceState;
        // A callback that is not an ActivityCallbacksAdapter throws ClassCastException here.
        ActivityLifecycleTracker.ActivityCallbacksAdapter adapter =
                ((ActivityLifecycleTracker.ActivityCallbacksAdapter) callback);
        adapter.onActivityCreated(activity, savedInstanceState);
    }
}
