package com.sankuai.meituan.feedbackblock;

import android.app.Activity;

/**
 * Runs when a native page's exit is confirmed: the page's event leaves the activity map, unless a
 * newer event of the activity took its place.
 */
public final class PageHiddenTask implements Runnable {
    public final PageEventListener listener;
    public final Activity activity;
    public final PageViewEvent event;

    public PageHiddenTask(PageEventListener listener, Activity activity, PageViewEvent event) {
        this.listener = listener;
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void run() {
        listener.removeIfSame(listener.nativePageEvents, activity, event);
    }
}
