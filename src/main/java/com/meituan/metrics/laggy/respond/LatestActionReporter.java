/*
 * Closes the open measurement: if the tracker holds a positive ACTION_UP time and an activity
 * hash, it reports the native response end with that time as the key, then resets the time to -1
 * so the next tap can open a new one.
 */
package com.meituan.metrics.laggy.respond;

import com.meituan.android.common.metricx.utils.Logger2;

class LatestActionReporter implements Runnable {
    private final ChoreographerResponseTracker.ActionUpRunnable actionUpRunnable;

    LatestActionReporter(ChoreographerResponseTracker.ActionUpRunnable actionUpRunnable) {
        this.actionUpRunnable = actionUpRunnable;
    }

    @Override
    public void run() {
        ChoreographerResponseTracker tracker = actionUpRunnable.tracker;
        Logger2.debugFormat("RCF_R", "choreographerRunnable run latestActionUpTime:", tracker.latestActionUpTime,
                "latestActivityHashCode:", tracker.latestActivityHash);
        // A run with no open measurement (time -1) reports nothing.
        if (tracker.latestActionUpTime > 0 && tracker.latestActivityHash != null) {
            ResponseDelayDispatcher.getInstance()
                    .notifyNativeResponseEnd(tracker.latestActivityHash, tracker.latestActionUpTime);
            tracker.latestActionUpTime = -1L;
        }
    }
}
