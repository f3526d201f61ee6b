/*
 * Keeps a process-wide view of the app's activities once start has registered it with the
 * Application. The latest created or resumed activity becomes the top one, and a count of started
 * activities decides whether the app is in the foreground. Only the lifecycle callbacks write
 * these values, so before start they keep their empty defaults.
 */
package com.sankuai.eh.component.service.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sankuai.eh.component.service.ServiceHost;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities once started: which one is on top and whether the app is in the
 * foreground.
 */
public final class EHLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final EHLifecycleManager INSTANCE = new EHLifecycleManager();

    private boolean started;
    private int startedCount;
    /**
     * Held weakly so that a finished activity can still be collected, which means getTopActivity
     * may return null.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static EHLifecycleManager getInstance() {
        return INSTANCE;
    }

    /** Registers with the application of ServiceHost's context; later calls do nothing. */
    public synchronized void start() {
        Context context = ServiceHost.getAppContext();
        Context app = context == null ? null : context.getApplicationContext();
        // When there is no context yet, started stays false, so a later call can still register.
        if (started || !(app instanceof Application)) {
            return;
        }
        started = true;
        ((Application) app).registerActivityLifecycleCallbacks(this);
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Starts and stops pair up per activity: with two visible activities the count is 2, and
        // the app stays in the foreground until both have stopped.
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero when an activity that started before registration
        // stops.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the top only when the destroyed activity is the remembered one; destroying any
        // other activity leaves it in place.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
