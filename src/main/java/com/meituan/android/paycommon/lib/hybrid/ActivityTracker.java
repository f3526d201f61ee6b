/*
 * Tracks which page the app is showing and fans activity lifecycle events out to registered
 * listeners. As a single shared instance, it resolves each activity's page name once and caches it
 * in a weak map. Each resume sets the current page name and pushes it onto a three-entry history,
 * newest first. Create, resume and destroy events are then forwarded to every listener added by
 * registerHook. It sees nothing until it is registered with the Application, which
 * HybridLifecycleRegistry does.
 */
package com.meituan.android.paycommon.lib.hybrid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.android.hybridcashier.hook.HybridLifecycleHook;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.WeakHashMap;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Listeners are notified in insertion order; each call to registerHook appends another entry,
     * and every entry receives every event.
     */
    public final ArrayList<HybridLifecycleListener> listeners = new ArrayList<>();
    /**
     * Weak keys let finished activities be collected without explicit removal, so no cleanup step
     * is needed on destroy.
     */
    public final WeakHashMap<Activity, String> activityNames = new WeakHashMap<>();
    /**
     * Stays "unknown" until the first activity resume.
     */
    public String currentPageName = "unknown";
    // 最近的 3 个页面名，最新的在队首
    public ArrayDeque<String> pageStack = new ArrayDeque<>(3);

    /**
     * The JVM initializes this holder once, on the first getInstance call, so all callers share
     * one tracker.
     */
    public static final class InstanceHolder {
        public static final ActivityTracker instance = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must run before the activities of interest are created, or their earlier events are never
     * delivered to the hook.
     */
    public final void registerHook() {
        HybridLifecycleHook hybridLifeHook = HybridLifecycleHook.InstanceHolder.instance;
        listeners.add(hybridLifeHook);
    }

    @NonNull
    public final String getCurrentPageName() {
        return currentPageName;
    }

    @NonNull
    public final String getPageStackText() {
        // pageStack is public and non-final, so it may have been replaced with null.
        if (pageStack == null || pageStack.isEmpty()) {
            return "unknown";
        }
        // For example, after resuming A, B, C and D this yields "[D, C, B]".
        return Arrays.toString(pageStack.toArray());
    }

    /**
     * Resolution order is the cached name, then ReceiverUtils, then "unknown". The result is
     * stored either way, so an activity that once resolved to "unknown" keeps that name.
     */
    public final String getActivityName(Activity activity) {
        if (activity == null) {
            return "unknown";
        }
        String name = activityNames.get(activity);
        if (name == null) {
            name = ReceiverUtils.getPageName(activity);
        }
        if (name == null) {
            name = "unknown";
        }
        activityNames.put(activity, name);
        return name;
    }

    //---------------------interface-----------------------------

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String pageName = getActivityName(activity);
        for (HybridLifecycleListener listener : listeners) {
            if (listener != null) {
                listener.onPageCreated(pageName);
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // do nothing
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Only resume changes the current page; pausing or stopping leaves the last resumed name
        // in place.
        currentPageName = getActivityName(activity);
        if (pageStack == null) {
            pageStack = new ArrayDeque<>(3);
        }
        // Trims the oldest entries from the tail so the history never exceeds three after the
        // push. For example, [C, B, A] plus resume D becomes [C, B], then [D, C, B].
        while (pageStack.size() >= 3) {
            pageStack.pollLast();
        }
        pageStack.push(currentPageName);
        for (HybridLifecycleListener listener : listeners) {
            if (listener != null) {
                listener.onPageResumed();
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // do nothing
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // do nothing
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The returned name is discarded; onPageDestroyed takes no name.
        getActivityName(activity);
        for (HybridLifecycleListener listener : listeners) {
            if (listener != null) {
                listener.onPageDestroyed();
            }
        }
    }
}
