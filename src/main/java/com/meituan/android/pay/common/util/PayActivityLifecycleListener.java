/*
 * Installed on the Application by PayActivityLifeManager while a payment activity is registered.
 * It adds each newly created activity to the manager's shared activities list and removes every
 * entry for an activity once that activity is destroyed.
 */
package com.meituan.android.pay.common.util;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;

//Activity生命周期监听器
public final class PayActivityLifecycleListener extends PayActivityLifeManager.ActivityLifecycleAdapter {

    public final PayActivityLifeManager manager;

    public PayActivityLifecycleListener(PayActivityLifeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        manager.addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Iterator<WeakReference<Activity>> iterator = manager.activities.iterator(); iterator.hasNext(); ) {
            WeakReference<Activity> activityRef = iterator.next();
            // Cleared references return null and never match here, so they stay in the list.
            if (activityRef.get() == activity) {
                iterator.remove();
            }
        }
    }
}
