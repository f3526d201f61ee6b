/*
 * A Runnable that PageBlankMonitor.postWebStatus posts to the main handler, so the web FSP status
 * update reaches the web render checker on the main thread; the activity may be null.
 */
package com.sankuai.meituan.feedbackblock.blank;

import android.app.Activity;

import com.sankuai.meituan.feedbackblock.WebFSPStatusParams;

public final class RenderStatusTask implements Runnable {
    public final PageBlankMonitor monitor;
    public final Activity activity;
    public final WebFSPStatusParams params;

    public RenderStatusTask(PageBlankMonitor monitor, Activity activity, WebFSPStatusParams params) {
        this.monitor = monitor;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        monitor.webRenderChecker.updateWebFspStatus(activity, params);
    }
}
