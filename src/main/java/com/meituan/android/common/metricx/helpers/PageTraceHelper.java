/*
 * Each getInstance call tries to register the helper with the Application, and does so once, as
 * soon as the holder's context is an Application. From then on it counts started activities to set
 * foreground, records the current, last and trail pages on resume, and hands every activity
 * callback to the added lifecycle callbacks in the order they were added. State callbacks hear of
 * foreground and background changes after that forwarding. The many add and register methods are
 * aliases that end in addLifecycleCallbacks or add.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app state of the monitors: whether the app is in the foreground (some activity started),
 * the pages visited, and the activity callbacks handed on to the monitors. It hooks into the
 * Application once the monitors' context is known ({@link AppContextHolder}, set by Metrics.init).
 */
public final class PageTraceHelper implements Application.ActivityLifecycleCallbacks {

    /** Told when the app goes to the foreground or the background. */
    public interface AppStateCallback {
        /**
         * Both defaults do nothing, so a listener overrides only the change it cares about.
         */
        default void onForeground() {
        }

        default void onBackground() {
        }
    }

    public interface BackgroundListener extends AppStateCallback {
        /**
         * Redeclared without a body, so implementations must supply onBackground while
         * onForeground stays a no-op; the empty subinterfaces below carry the same rule.
         */
        @Override
        void onBackground();
    }

    public interface ForegroundListener extends AppStateCallback {
        @Override
        void onForeground();
    }

    public interface BackgroundCallback extends BackgroundListener {
    }

    public interface ForegroundCallback extends ForegroundListener {
    }

    public interface PageListener extends BackgroundListener {
    }

    public interface AppStateListener extends BackgroundListener {
    }

    public interface AppStateObserver extends BackgroundListener {
    }

    /**
     * Same cap as ActivityTracker.MAX_TRACK, but the two trails are kept separately.
     */
    static final int MAX_TRACE = 20;
    private static final PageTraceHelper INSTANCE = new PageTraceHelper();

    /**
     * Copy-on-write lists: dispatch walks a snapshot, so adding or removing a callback from inside
     * a callback does not disturb the running loop, and the change takes effect next time.
     */
    private final CopyOnWriteArrayList<AppStateCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new CopyOnWriteArrayList<>();
    private final LinkedList<String> trace = new LinkedList<>();
    private volatile boolean attached;
    /**
     * Guarded by the lock rather than volatile; only the start and stop callbacks touch it.
     */
    private int startedCount;
    private volatile boolean foreground;
    /**
     * Both are "" until the first resume; the getters read them without the lock.
     */
    private volatile String currentPage = "";
    private volatile String lastPage = "";

    public static PageTraceHelper getInstance() {
        // attach returns at once after the first success, so repeated calls stay cheap.
        INSTANCE.attach();
        return INSTANCE;
    }

    private void attach() {
        if (attached) {
            return;
        }
        Context context = AppContextHolder.INSTANCE.getContext();
        // With no context yet, or one that is not an Application, nothing is registered and the
        // next getInstance tries again; activities started before that are not counted.
        if (context instanceof Application) {
            synchronized (this) {
                if (!attached) {
                    ((Application) context).registerActivityLifecycleCallbacks(this);
                    attached = true;
                }
            }
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    /** The class name of the page resumed last. */
    public String getCurrentPage() {
        return currentPage;
    }

    /** The page resumed before the current one. */
    public String getLastPage() {
        return lastPage;
    }

    /** The pages resumed, oldest first (at most {@link #MAX_TRACE}), joined by ",". */
    public synchronized String getPageTrace() {
        return String.join(",", trace);
    }

    // Activity callbacks handed on to the monitors.

    public void addLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        if (callbacks != null && !lifecycleCallbacks.contains(callbacks)) {
            lifecycleCallbacks.add(callbacks);
        }
    }

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        addLifecycleCallbacks(callbacks);
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        addLifecycleCallbacks(callbacks);
    }

    // App state listeners. With notifyNow the listener is told the current state at once.

    private void add(AppStateCallback callback, boolean notifyNow) {
        // A repeated add is ignored, so notifyNow fires only on the first one.
        if (callback == null || stateCallbacks.contains(callback)) {
            return;
        }
        stateCallbacks.add(callback);
        if (notifyNow) {
            // Told on the caller's thread, e.g. onForeground at once when the listener is added
            // while an activity is started.
            if (foreground) {
                callback.onForeground();
            } else {
                callback.onBackground();
            }
        }
    }

    public void addStateListener(BackgroundListener listener) {
        add(listener, false);
    }

    public void addListener(PageListener listener, boolean notifyNow) {
        add(listener, notifyNow);
    }

    public void register(AppStateListener listener, boolean notifyNow) {
        add(listener, notifyNow);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void unregister(AppStateCallback listener) {
        stateCallbacks.remove(listener);
    }

    public void registerListener(BackgroundListener listener, boolean notifyNow) {
        add(listener, notifyNow);
    }

    public void addAppStateListener(AppStateListener listener, boolean notifyNow) {
        add(listener, notifyNow);
    }

    public void addAppStateObserver(AppStateObserver observer, boolean notifyNow) {
        add(observer, notifyNow);
    }

    public void addForegroundListener(ForegroundListener listener) {
        add(listener, false);
    }

    public void registerForegroundListener(ForegroundListener listener) {
        add(listener, false);
    }

    public void addBackgroundListener(BackgroundListener listener) {
        add(listener, false);
    }

    public void registerBackgroundListener(BackgroundListener listener) {
        add(listener, false);
    }

    public void registerForegroundCallback(ForegroundCallback callback) {
        add(callback, false);
    }

    public void registerBackgroundCallback(BackgroundCallback callback) {
        add(callback, false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks cb : lifecycleCallbacks) {
            cb.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean toForeground;
        synchronized (this) {
            // Example: starting A (count 1) turns the app foreground and notifies; then starting B
            // (count 2) does not.
            startedCount++;
            toForeground = !foreground;
            foreground = true;
        }
        // Callbacks run outside the lock, and the lifecycle ones see the start before the state
        // callbacks hear of the foreground.
        for (Application.ActivityLifecycleCallbacks cb : lifecycleCallbacks) {
            cb.onActivityStarted(activity);
        }
        if (toForeground) {
            for (AppStateCallback cb : stateCallbacks) {
                cb.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String page = activity.getClass().getName();
        synchronized (this) {
            // The current and last pages move only when a different class resumes, so resuming the
            // same class again keeps the earlier last page.
            if (!page.equals(currentPage)) {
                lastPage = currentPage;
                currentPage = page;
            }
            // A repeat of the newest entry is skipped, and the 21st distinct entry drops the
            // oldest.
            if (trace.isEmpty() || !trace.getLast().equals(page)) {
                trace.add(page);
                if (trace.size() > MAX_TRACE) {
                    trace.removeFirst();
                }
            }
        }
        // Handed on after the update, so PageNavigationTracker reads a trail that already ends
        // with this page.
        for (Application.ActivityLifecycleCallbacks cb : lifecycleCallbacks) {
            cb.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks cb : lifecycleCallbacks) {
            cb.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean toBackground;
        synchronized (this) {
            // Clamped at zero for stops of activities that started before the helper was attached.
            startedCount = Math.max(0, startedCount - 1);
            // Example: with A and B started, stopping B leaves a count of 1 and the app in front;
            // stopping A brings the count to 0 and one background notice.
            toBackground = startedCount == 0 && foreground;
            if (toBackground) {
                foreground = false;
            }
        }
        for (Application.ActivityLifecycleCallbacks cb : lifecycleCallbacks) {
            cb.onActivityStopped(activity);
        }
        if (toBackground) {
            for (AppStateCallback cb : stateCallbacks) {
                cb.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks cb : lifecycleCallbacks) {
            cb.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks cb : lifecycleCallbacks) {
            cb.onActivityDestroyed(activity);
        }
    }
}
