/*
 * Weak references mean a destroyed activity that was never removed is not kept in memory.
 * getTopActivity walks the list newest first under the class lock. The last resumed activity is
 * kept in a separate volatile field and read without that lock. Nothing is recorded until register
 * has run.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created, and the one resumed last. It learns
 * of them through activity lifecycle callbacks, registered once with the application.
 */
public final class ActivityStack {

    /**
     * Guarded by the ActivityStack class lock, which the static synchronized methods and the
     * callbacks' synchronized blocks share.
     */
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();
    private static volatile WeakReference<Activity> lastResumed;
    private static volatile boolean registered;

    private ActivityStack() {
    }

    public static synchronized void register(Application application) {
        // A second call, or a null application, returns before registering, so the callbacks are
        // added at most once and each created activity is added once.
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityStack.class) {
                    ACTIVITIES.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Not cleared on pause or destroy, so the result can be a paused or destroyed
                // activity until it is garbage collected.
                lastResumed = new WeakReference<>(activity);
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
                synchronized (ActivityStack.class) {
                    // Walks backwards so removing index i doesn't shift entries not yet visited;
                    // entries whose activity was already collected are pruned in the same pass.
                    for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                        Activity item = ACTIVITIES.get(i).get();
                        if (item == null || item == activity) {
                            ACTIVITIES.remove(i);
                        }
                    }
                }
            }
        });
    }

    /** The newest activity that is still alive; null when there is none. */
    public static synchronized Activity getTopActivity() {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i).get();
            // A finishing activity is skipped: if the newest is finishing, the live one below it
            // is returned.
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static Activity getLastResumedActivity() {
        WeakReference<Activity> ref = lastResumed;
        return ref != null ? ref.get() : null;
    }
}
