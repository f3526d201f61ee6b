/*
 * Gets the exit-info result for one page view event and passes the event to the listener's report
 * path. It reports directly on isExit, or retags the event as "kill" first when it was left in the
 * background.
 */
package com.sankuai.meituan.feedbackblock;

import com.meituan.android.common.metricx.utils.Logger2;

/**
 * 退出信息回调：直接上报，或在后台被杀时标记为 kill 后上报
 */
public final class PageExitCallback implements ExitInfoFiller.ExitInfoCallback {
    public final PageEventListener pageEventListener;
    public final PageViewEvent pageViewEvent;

    public PageExitCallback(PageEventListener pageEventListener, PageViewEvent pageViewEvent) {
        this.pageEventListener = pageEventListener;
        this.pageViewEvent = pageViewEvent;
    }

    @Override
    public final void onResult(boolean isExit) {
        if (isExit) {
            pageEventListener.reportPageViewEvent(pageViewEvent);
        } else if (pageViewEvent.checkDataReadiness() && pageViewEvent.isOutTagBackground()) {
            pageViewEvent.pageOutTag = "kill";
            Logger2.debug("FeedbackBlock", "report last event as killed in background");
            pageEventListener.reportPageViewEvent(pageViewEvent);
        }
    }
}
