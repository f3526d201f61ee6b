/*
 * Runs the delayed part of a page exit. If the event reports the exit cancelled for the captured
 * timestamp, it only clears the listener's pending exit. Otherwise it runs the action, clears the
 * pending exit and schedules an ExitReportTask with the same listener, event and timestamp.
 */
package com.sankuai.meituan.feedbackblock;

import com.meituan.android.common.metricx.utils.Logger2;

import java.util.Objects;

public final class DelayedExitTask implements Runnable {
    public final PageEventListener listener;
    public final PageViewEvent event;
    public final long timestamp;
    public final Runnable action;

    public DelayedExitTask(PageEventListener listener, PageViewEvent event, long timestamp, Runnable action) {
        this.listener = listener;
        this.event = event;
        this.timestamp = timestamp;
        this.action = action;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(listener);
        if (event.isExitCancel(timestamp)) {
            Logger2.debugFormat("FeedbackBlock", "onPageExit cancel in delay, event:", event);
            listener.clearPendingExit(event);
        } else {
            // The action runs before the report task is queued, so whatever it changes is in place
            // before the report step.
            action.run();
            listener.clearPendingExit(event);
            listener.schedule(new ExitReportTask(listener, event, timestamp));
        }
    }
}
