/*
 * Base Application that records itself as a static instance and keeps the living activities
 * ordered by when each was last resumed. attachApplication must run first, from attachBaseContext:
 * it sets the instance and attaches the start-up manager, which records the time base for task
 * start times. onCreate then registers the activity tracking before handing control to
 * onApplicationCreate, so activities opened during that call are tracked too.
 */
package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application. attachApplication attaches the base context and the start-up
 * engine; onCreate tracks the activities and hands over to onApplicationCreate.
 *
 * @param <T> the application class itself
 */
public abstract class AuroraApplication<T extends AuroraApplication<T>> extends Application {
    /**
     * Null until attachApplication runs, so getApplication and getInstance return null before
     * then.
     */
    private static AuroraApplication<?> instance;

    /**
     * The last element is the activity resumed most recently; every access locks on the list
     * itself.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static Application getApplication() {
        return instance;
    }

    public static AuroraApplication<?> getInstance() {
        return instance;
    }

    /**
     * To be called first from attachBaseContext.
     */
    public final void attachApplication(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // The manager marks the elapsedRealtime base here, so tasks started before this call have
        // no base time.
        AuroraManager.getInstance().attach(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (activities) {
                    // Removing and re-adding moves the activity to the end: with [A, B], resuming
                    // A gives [B, A], and A becomes the top.
                    activities.remove(activity);
                    activities.add(activity);
                }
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
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
        onApplicationCreate();
    }

    public abstract void onApplicationCreate();

    /**
     * The activity resumed last among those not destroyed, or null.
     */
    public Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
