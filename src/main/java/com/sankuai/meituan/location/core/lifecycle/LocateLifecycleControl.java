/*
 * Counts started activities through the application's lifecycle callbacks. When the count rises
 * from zero, which happens when the app returns to the foreground, it asks LocationEngineSupport
 * for an automatic update. Call init after the context has been set; registration happens at most
 * once.
 */
package com.sankuai.meituan.location.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sankuai.meituan.location.core.ContextProvider;
import com.sankuai.meituan.location.core.LocationEngineSupport;

/**
 * Follows the app between background and foreground: when the first activity starts again the
 * engine is asked for a fresh location.
 */
public final class LocateLifecycleControl implements Application.ActivityLifecycleCallbacks {
    private static final LocateLifecycleControl INSTANCE = new LocateLifecycleControl();
    private boolean registered;
    private int started;

    private LocateLifecycleControl() {
    }

    public static LocateLifecycleControl getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        Context context = ContextProvider.getContext();
        // Skips when already registered or when there is no Application to register on; a later
        // call can still register once a context exists.
        if (registered || context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        registered = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the start that moves the count from 0
        // to 1 triggers an update. A second activity starting (1 to 2) does not.
        if (started++ == 0) {
            LocationEngineSupport.triggerAutoUpdate("");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going below zero when stops arrive for activities that started
        // before registration and were never counted.
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
