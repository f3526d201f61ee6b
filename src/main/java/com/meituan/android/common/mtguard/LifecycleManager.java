/*
 * Counts started activities across the whole app and turns the count's crossings of zero into
 * foreground and background events for the registered AppStateListeners. Counting begins only once
 * register has run, so activities started before it are not counted. Listeners may be added at any
 * time, including while a callback is iterating over them.
 */
package com.meituan.android.common.mtguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.mtguard.wtscore.plugin.AppStateListener;

import java.util.concurrent.CopyOnWriteArrayList;

/** The guard's view of the app's foreground state: started activities, counted. */
public final class LifecycleManager {
    /**
     * Copy-on-write, so each dispatch loop iterates over a snapshot, and adding a listener during
     * a callback throws no ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so isInForeground sees the latest count from any thread.
     */
    private static volatile int started;
    private static volatile boolean registered;

    private LifecycleManager() {
    }

    /** Starts counting the application's activities; the first call counts. */
    public static synchronized void register(Application application) {
        // Without this flag, each extra call would add another callback, and every activity start
        // would be counted more than once.
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0→1 step fires onForeground. Moving from activity A to activity B
                // starts B before A stops, so the count goes 1→2→1 and no event fires.
                if (++started == 1) {
                    for (AppStateListener l : listeners) {
                        l.onForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The started > 0 guard keeps the count from going negative when an activity
                // started before register later stops. Only the 1→0 step fires onBackground.
                if (started > 0 && --started == 0) {
                    for (AppStateListener l : listeners) {
                        l.onBackground();
                    }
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
        });
    }

    public static boolean isInForeground() {
        return started > 0;
    }

    public static void addAppStateListener(AppStateListener listener) {
        // A listener already in the list is not added again, so it receives each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
