/*
 * Tracks the foreground activity, a fallback fragment, an activity count and a session id by
 * registering with PageTraceHelper for lifecycle and app foreground/background events. Each
 * lifecycle callback updates this state and is forwarded to the registered
 * ActivityLifecycleListeners. onBackground stamps a time that onForeground compares to decide
 * whether to start a new session, which also resets the count. register has to run before any of
 * this updates.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.metrics.sampler.FragmentStackManager;
import com.meituan.metrics.sys.SystemMonitor;
import com.meituan.metrics.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks,
        PageTraceHelper.AppStateListener, PageTraceHelper.AppStateObserver {
    public static ActivityTracker instance;

    public WeakReference<Activity> currentActivity;
    public WeakReference<Object> fragmentRef;

    /**
     * Copy-on-write lets listeners be added or removed while a dispatch loop iterates over its
     * snapshot.
     */
    public final CopyOnWriteArrayList<ActivityLifecycleListener> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Starts at -1 so the first created activity brings it to 0.
     */
    public int activityCount = -1;
    public String sessionId = "";
    public static String sessionPrefix = "";
    public long backgroundTime;

    public ActivityTracker() {
        currentActivity = new WeakReference<>(null);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * Lazy creation under a class lock, so concurrent first calls build one tracker.
     */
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
     * Prefers the top fragment that FragmentStackManager reports for the activity, then the
     * fragment last given to trackFragment; returns null if neither exists or that reference was
     * cleared.
     */
    public final Object resolveCurrentPage(Activity activity) {
        Object fragment = null;
        if (activity != null) {
            fragment = FragmentStackManager.getInstance().getTopFragment(activity);
        }
        if (fragment != null) {
            return fragment;
        }
        return fragmentRef == null ? null : fragmentRef.get();
    }

    /**
     * Set on create so the following onActivityStarted does not count the same activity a second
     * time.
     */
    public boolean createdPending = false;
    public boolean registered = false;

    public final void register() {
        // The flag turns repeated calls into no-ops, so the tracker is not added to
        // PageTraceHelper twice.
        if (!registered) {
            PageTraceHelper.getInstance().addLifecycleCallbacks(this);
            PageTraceHelper.getInstance().addAppStateListener(this, false);
            PageTraceHelper.getInstance().addAppStateObserver(this, false);
            registered = true;
        }
    }

    public final void trackFragment(Object fragment) {
        // Any other object is ignored and the previous reference is kept.
        if (fragment instanceof Fragment || fragment instanceof androidx.fragment.app.Fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        activityCount++;
        createdPending = true;

        SystemMonitor.getInstance().start();
        if (activity != null && callbacks != null && callbacks.size() > 0) {
            for (ActivityLifecycleListener listener : callbacks) {
                listener.onActivityCreated(activity);
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        currentActivity = new WeakReference<>(activity);

        // A start without a preceding create counts as a new visit: A created and started gives 0,
        // B created and started gives 1, and returning to A gives 2.
        if (!createdPending) {
            activityCount++;
        } else {
            createdPending = false;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityLifecycleListener listener : callbacks) {
                listener.onActivityResumed(activity);
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityLifecycleListener listener : callbacks) {
                listener.onActivityPaused(activity);
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityLifecycleListener listener : callbacks) {
                listener.onActivityStopped(activity);
            }
        }

        // Clears only when the stopped activity is still the current one, since Android starts the
        // next activity before stopping the previous one; afterwards currentActivity may be null.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity != null && callbacks != null && callbacks.size() > 0) {
            for (ActivityLifecycleListener listener : callbacks) {
                listener.onActivityDestroyed(activity);
            }
        }
    }

    @Override
    public final void onBackground() {
        // Uses the SNTP-corrected clock that onForeground also reads, so the two values are
        // comparable.
        backgroundTime = TimeUtil.currentTimeMillisSNTP();
    }

    @Override
    public final void onForeground() {
        // 超过 30 秒回前台时重新生成会话 id
        if (TextUtils.isEmpty(sessionId) || (backgroundTime > 0 && TimeUtil.currentTimeMillisSNTP() - backgroundTime > 30 * 1000)) {
            // Backgrounded at 100,000 ms and foregrounded at 131,000 ms gives 31,000 > 30,000, so
            // a new session starts; a backgroundTime of 0 skips the time check.
            sessionId = UUID.randomUUID().toString();
            activityCount = -1;    // 会将中台回前台的计为 0
        }
    }

    public final void clearFragmentRef() {
        fragmentRef = null;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final int getActivityCount() {
        return activityCount;
    }

    public final void addCallback(ActivityLifecycleListener callback) {
        // Nulls are dropped but duplicates are not, so a listener added twice is notified twice.
        if (callback == null) {
            return;
        }
        callbacks.add(callback);
    }

    public final void removeCallback(ActivityLifecycleListener callback) {
        callbacks.remove(callback);
    }
}
