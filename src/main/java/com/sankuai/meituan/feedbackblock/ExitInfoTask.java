package com.sankuai.meituan.feedbackblock;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.Metrics;

import java.util.Objects;

/**
 * Retries fillExitInfo later with the same pid and timestamp. It forwards the result, true or
 * false, to the callback, which is told the result.
 */
public final class ExitInfoTask implements Metrics.FinishCallback {
    public final ExitInfoFiller filler;
    public final ExitInfoFiller.ExitInfoCallback callback;
    public final PageViewEvent event;
    public final int pid;
    public final long timestamp;

    public ExitInfoTask(ExitInfoFiller filler, ExitInfoFiller.ExitInfoCallback callback, PageViewEvent event, int pid,
            long timestamp) {
        this.filler = filler;
        this.callback = callback;
        this.event = event;
        this.pid = pid;
        this.timestamp = timestamp;
    }

    @Override
    public final void onFinish() {
        Objects.requireNonNull(filler);
        Logger2.debug("FeedbackBlock", "process exit info prepared");
        boolean filled = filler.fillExitInfo(event, pid, timestamp);
        callback.onResult(filled);
    }
}
