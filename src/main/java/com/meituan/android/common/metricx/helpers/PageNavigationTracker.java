/*
 * The first getInstance call creates the one tracker and registers it with PageTraceHelper, so
 * nothing is delivered before that call. Of the callbacks, only onActivityResumed acts, and it
 * hands the single listener the trail as PageTraceHelper's comma-joined string.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells one listener the page trail (the pages resumed, oldest first) each time a page comes to
 * the front; the trail is kept by PageTraceHelper, which hands the activity callbacks on to this
 * tracker after updating it.
 */
public final class PageNavigationTracker implements Application.ActivityLifecycleCallbacks {

    public interface PageTraceListener {
        void onPageTrace(String pageTrace);
    }

    private static volatile PageNavigationTracker instance;

    /**
     * One slot: setListener replaces any earlier listener, and removeListener empties it.
     */
    public volatile PageTraceListener listener;

    public static PageNavigationTracker getInstance() {
        if (instance == null) {
            synchronized (PageNavigationTracker.class) {
                if (instance == null) {
                    // Registration sits inside the lock together with the creation, so it happens
                    // only once.
                    instance = new PageNavigationTracker();
                    PageTraceHelper.getInstance().addActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    public void setListener(PageTraceListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    public String getCurrentPage() {
        return PageTraceHelper.getInstance().getCurrentPage();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Read once, so a concurrent removeListener between the check and the call cannot lead to
        // a call on null.
        PageTraceListener current = listener;
        if (current != null) {
            // PageTraceHelper updates its trail before handing on the resume, so the string
            // already ends with the page just resumed, e.g. "A,B" when B comes to the front after
            // A.
            current.onPageTrace(PageTraceHelper.getInstance().getPageTrace());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
    }
}
