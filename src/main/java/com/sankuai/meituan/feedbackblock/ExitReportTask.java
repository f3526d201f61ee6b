/*
 * Finishes a delayed page exit. Nothing happens if the event reports the exit cancelled for the
 * captured timestamp or its out tag is background. Otherwise an event with ready data and a
 * positive load duration is reported, and any other event only updates the listener's last event.
 */
package com.sankuai.meituan.feedbackblock;

import com.meituan.android.common.metricx.utils.Logger2;

import java.util.Objects;

public final class ExitReportTask implements Runnable {
    public final PageEventListener listener;
    public final PageViewEvent event;
    public final long timestamp;

    public ExitReportTask(PageEventListener listener, PageViewEvent event, long timestamp) {
        this.listener = listener;
        this.event = event;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(listener);
        if (event.isExitCancel(timestamp)) {
            Logger2.debugFormat("FeedbackBlock", "onPageExit cancel in report, event:", event);
        } else if (!event.isOutTagBackground()) {
            if (event.checkDataReadiness() && event.loadDuration > 0L) {
                listener.reportPageViewEvent(event);
            } else {
                listener.updateLastEvent(event);
            }
        }
    }
}
