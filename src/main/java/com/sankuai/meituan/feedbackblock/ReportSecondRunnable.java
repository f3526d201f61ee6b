package com.sankuai.meituan.feedbackblock;

import android.app.Activity;

/**
 * Runs the listener's second report stage for one page view; the stage is read when the task runs,
 * not when it is created.
 */
public final class ReportSecondRunnable implements Runnable {
    public final PageEventListener pageEventListener;
    public final Activity activity;
    public final PageViewEvent pageViewEvent;

    public ReportSecondRunnable(PageEventListener pageEventListener, Activity activity, PageViewEvent pageViewEvent) {
        this.pageEventListener = pageEventListener;
        this.activity = activity;
        this.pageViewEvent = pageViewEvent;
    }

    @Override
    public final void run() {
        // The exited MSC page leaves the activity map, unless a newer event took its place.
        this.pageEventListener.removeIfSame(this.pageEventListener.mscPageEvents, this.activity, this.pageViewEvent);
    }
}
