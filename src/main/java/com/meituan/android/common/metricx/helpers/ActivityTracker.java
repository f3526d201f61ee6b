/*
 * Two lists are kept under the tracker's own lock. alive gains an entry for each created activity
 * and loses it on destroy, while track collects resumed class names, skipping a repeat of the
 * newest one and dropping the oldest past MAX_TRACK. The getters hand out a joined string or a
 * copy, and refresh stores a ready-made text in a volatile field that getVmSizeInfo reads without
 * locking.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.crashreporter.util.ProcessStats;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities alive now and the pages visited, for crash reports. Registered by
 * CrashHandler.init.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final int MAX_TRACK = 20;
    private static final ActivityTracker instance = new ActivityTracker();

    private final List<String> alive = new ArrayList<>();
    private final LinkedList<String> track = new LinkedList<>();
    /**
     * Stays "" until refresh is first called.
     */
    private volatile String vmSizeInfo = "";

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** Alive activities, oldest first, joined by ",". */
    public final synchronized String getAliveActivities() {
        return String.join(",", alive);
    }

    /** Pages resumed, oldest first, at most MAX_TRACK. */
    public final synchronized List<String> getPageTrack() {
        return new ArrayList<>(track);
    }

    /** Records the process's virtual size now, with the page on top. */
    public final void refresh() {
        String top;
        synchronized (this) {
            // Only the newest page is read under the lock, and the size read runs outside it; with
            // no page yet, the text ends in "page=".
            top = track.isEmpty() ? "" : track.getLast();
        }
        vmSizeInfo = "vmSize=" + ProcessStats.getVmSize() + "KB page=" + top;
    }

    public final String getVmSizeInfo() {
        return vmSizeInfo;
    }

    private static String name(Activity activity) {
        // The hex identity hash keeps two live instances of one class apart, and because create
        // and destroy build the same string, remove finds the matching entry.
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    @Override
    public final synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        alive.add(name(activity));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final synchronized void onActivityResumed(Activity activity) {
        String page = activity.getClass().getName();
        // Example: resumes of A, B, B, A leave A, B, A.
        if (track.isEmpty() || !track.getLast().equals(page)) {
            track.add(page);
            if (track.size() > MAX_TRACK) {
                track.removeFirst();
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final synchronized void onActivityDestroyed(Activity activity) {
        alive.remove(name(activity));
    }
}
