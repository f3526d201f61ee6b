/*
 * Works out when the app as a whole enters or leaves the foreground by tracking which activities
 * are started. Start and stop callbacks update one shared weak set: the change from empty to
 * non-empty fires onForeground on each listener, and the change back to empty fires onBackground.
 * Destroy listeners run when an activity is destroyed while no activity is started. The resumed
 * activity's class name is kept in a static field.
 */
package com.sankuai.meituan.Lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class ForegroundMonitor extends ActivityLifecycleAdapter {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    public static volatile ForegroundMonitor instance;
    public List<ForegroundListener> foregroundListeners = Collections.synchronizedList(new ArrayList<ForegroundListener>());
    public List<OnDestroyListener> destroyListeners = Collections.synchronizedList(new ArrayList<OnDestroyListener>());
    // Started activities, held weakly so that leaked references do not keep the app "in foreground"
    public Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    public static String currentActivityName;

    public static ForegroundMonitor getInstance() {
        if (ForegroundMonitor.instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (ForegroundMonitor.instance == null) {
                    ForegroundMonitor.instance = new ForegroundMonitor();
                }
            }
        }
        return ForegroundMonitor.instance;
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        // Destroy listeners are told only when no activity is started, for example after the final
        // stop.
        if (this.startedActivities.isEmpty()) {
            final Iterator<OnDestroyListener> iterator = this.destroyListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onDestroy();
            }
        }
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        if (this.startedActivities.isEmpty()) {
            // Listeners are notified before the add, so only the first started activity triggers
            // onForeground; iterating a copy lets listeners add or remove themselves during the
            // callback.
            final List<ForegroundListener> list = new ArrayList<ForegroundListener>(this.foregroundListeners);
            for (final ForegroundListener foregroundListener : list) {
                if (foregroundListener != null) {
                    foregroundListener.onForeground();
                }
            }
        }
        // A set, so starting the same activity twice still counts it once.
        this.startedActivities.add(activity);
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        if (this.startedActivities.isEmpty()) {
            return;
        }
        // remove is true only for a tracked activity. Example: A starts (onForeground fires), B
        // starts, A stops leaving {B}, then B stops leaving {} and onBackground fires once.
        if (this.startedActivities.remove(activity) && this.startedActivities.isEmpty()) {
            final List<ForegroundListener> list = new ArrayList<ForegroundListener>(this.foregroundListeners);
            for (final ForegroundListener foregroundListener : list) {
                if (foregroundListener != null) {
                    foregroundListener.onBackground();
                }
            }
        }
    }

    public final void addListener(final ForegroundListener foregroundListener) {
        if (foregroundListener != null) {
            this.foregroundListeners.add(foregroundListener);
        }
    }

    public final void removeListener(final ForegroundListener foregroundListener) {
        if (foregroundListener != null) {
            this.foregroundListeners.remove(foregroundListener);
        }
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        if (activity != null) {
            // Fully qualified class name, overwritten on each resume and not cleared by this
            // class.
            ForegroundMonitor.currentActivityName = activity.getClass().getName();
        }
    }
}
