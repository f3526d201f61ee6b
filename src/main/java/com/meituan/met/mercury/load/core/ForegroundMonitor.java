/*
 * Tracks whether the app has any started activity by counting onActivityStarted and
 * onActivityStopped callbacks. On each change between foreground and background it writes state
 * into static fields of b_2, and, when MetricsHelper.enabled is set, notifies the registered
 * ForegroundListeners. A single shared instance comes from getInstance.
 */
package com.meituan.met.mercury.load.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.sdk.m.util.b_2;

import java.util.ArrayList;

public final class ForegroundMonitor implements Application.ActivityLifecycleCallbacks{

    /**
     * The holder class lets the JVM create the instance thread-safely the first time getInstance
     * is called.
     */
    public static final class InstanceHolder {
        public static ForegroundMonitor instance
                = new ForegroundMonitor();
    }

    public int activityCount = 0;
    public final ArrayList<ForegroundListener> listeners;
    public long foregroundStartMillis = 0;

    public ForegroundMonitor() {
        this.listeners = new ArrayList<>();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public final void onActivityStarted(Activity activity) {
        // Math.max turns a negative count, left by extra stops, into zero before adding one; for
        // example, -1 becomes 1, so the start still counts as entering the foreground.
        activityCount = Math.max(activityCount, 0) + 1;
        if(activityCount == 1) {
            b_2.i = false;
            if (activity != null) {
                try {
                    b_2.g_3 = activity.getClass().getName();
                    // getIntent or getDataString may fail; the catch ignores that, and a null data
                    // string is stored as "".
                    String activityData = activity.getIntent().getDataString();
                    b_2.h_3 = activityData == null ? "" : activityData;
                } catch (Exception ignore) {
                }
            }
            if (MetricsHelper.enabled) {
                dispatchEvent("onForeground");
                // The start time is set only while metrics are enabled, and only after listeners
                // have been notified, so getForegroundTime returns 0 until then.
                foregroundStartMillis = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {}

    @Override
    public final void onActivityPaused(Activity activity) {}

    @Override
    public final void onActivityStopped(Activity activity) {
        --activityCount;
        // The count can go below zero, and every stop that leaves it at zero or less fires
        // onBackground again.
        if(activityCount <= 0) {
            b_2.i = true;
            b_2.g_3 = "background";
            b_2.h_3 = "";
            if (MetricsHelper.enabled) {
                dispatchEvent("onBackground");
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {}

    public static ForegroundMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public final void dispatchEvent(String event) {
        ArrayList<ForegroundListener> containers;
        synchronized (listeners) {
            // Listeners are copied while the lock is held, and their callbacks then run on the
            // copy after the lock is released, so a callback can add listeners without disturbing
            // the loop.
            containers = new ArrayList<>(listeners);
        }
        for (ForegroundListener l : containers) {
            if (l != null) {
                switch (event) {
                    case "onForeground":
                        l.onForeground();
                        break;
                    case "onBackground":
                        l.onBackground();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final void addListener(ForegroundListener listener) {
        // While metrics are disabled, registrations are silently dropped.
        if (!MetricsHelper.enabled) return;
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final long getForegroundTime() {
        return foregroundStartMillis;
    }


    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

}
