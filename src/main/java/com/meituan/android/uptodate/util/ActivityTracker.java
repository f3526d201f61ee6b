/*
 * Tracks the app's current activity through lifecycle callbacks so other code can reach it without
 * keeping it alive. register must be called with the Application before getCurrentActivity can
 * return anything. Any started or resumed activity becomes current, except UpgradeDialogActivity,
 * and the reference clears when that same activity is destroyed. The activity is held only weakly,
 * so a garbage-collected activity also reads as null.
 */
package com.meituan.android.uptodate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.upgrade.UpgradeDialogActivity;

import java.lang.ref.WeakReference;

public final class ActivityTracker {
    public static volatile ActivityTracker instance;
    public final ActivityLifecycleListener callbacks = new ActivityLifecycleListener();

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null before any activity has started, after the current one is destroyed, or once it
     * has been collected.
     */
    public final Activity getCurrentActivity() {
        return this.callbacks.activityRef.getRef();
    }

    public final void register(Application app) {
        app.registerActivityLifecycleCallbacks(this.callbacks);
    }

    /**
     * Nullable weak wrapper: storing null clears the reference instead of wrapping null.
     */
    public static final class WeakHolder<T extends Object> {
        public WeakReference<T> ref;

        public final T getRef() {
            WeakReference<T> ref = this.ref;
            return ref != null ? ref.get() : null;
        }

        public final void setRef(T obj) {
            this.ref = obj == null ? null : new WeakReference<T>(obj);
        }
    }

    public static final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {}
        @Override
        public final void onActivityDestroyed(Activity activity) {
            // The identity check stops the destruction of an older background activity from
            // clearing a newer current one.
            if (this.activityRef.getRef() == activity) {
                this.activityRef.setRef((Activity) null);
            }
        }
        @Override
        public final void onActivityPaused(Activity activity) {}
        @Override
        public final void onActivityResumed(Activity activity) {
            // Skipping the upgrade dialog keeps the page beneath it as current, so callers such as
            // UpdateUtils.showToast target that page.
            if (!(activity instanceof UpgradeDialogActivity)) {
                this.activityRef.setRef(activity);
            }
        }
        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
        @Override
        public final void onActivityStarted(Activity activity) {
            if (!(activity instanceof UpgradeDialogActivity)) {
                this.activityRef.setRef(activity);
            }
        }
        @Override
        public final void onActivityStopped(Activity activity) {}

        public final WeakHolder<Activity> activityRef = new WeakHolder<Activity>();
    }
}
