package com.sankuai.meituan.feedbackblock;

import android.app.Activity;

/**
 * Runs the listener's first report stage for one page view: the exited native page leaves the
 * activity map, as PageHiddenTask does.
 */
public final class ReportFirstRunnable implements Runnable {
    public final PageEventListener pageEventListener;
    public final Activity activity;
    public final PageViewEvent pageViewEvent;

    public ReportFirstRunnable(PageEventListener pageEventListener, Activity activity, PageViewEvent pageViewEvent) {
        this.pageEventListener = pageEventListener;
        this.activity = activity;
        this.pageViewEvent = pageViewEvent;
    }

    @Override
    public final void run() {
        // 执行第一阶段上报逻辑
        this.pageEventListener.removeIfSame(this.pageEventListener.nativePageEvents, this.activity, this.pageViewEvent);
    }
}
