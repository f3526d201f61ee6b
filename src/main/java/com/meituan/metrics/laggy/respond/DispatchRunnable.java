/*
 * Opens a response measurement for a tap: on ACTION_UP it stores the event time and activity hash
 * in the tracker, tells ResponseDelayDispatcher a native response started, and posts the
 * Choreographer end chain on the main thread.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.view.MotionEvent;

import com.meituan.android.common.metricx.utils.Logger2;

class DispatchRunnable implements Runnable {
    private final ChoreographerResponseTracker.TouchCallback touchCallback;
    private final Activity activity;
    private final MotionEvent event;

    DispatchRunnable(ChoreographerResponseTracker.TouchCallback touchCallback, Activity activity, MotionEvent event) {
        this.touchCallback = touchCallback;
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        ChoreographerResponseTracker tracker = touchCallback.tracker;
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            Logger2.debugFormat("RCF_R", "dispatchTouchEvent", activity, event);

            // Runs on every ACTION_UP, even when the open-measurement check below skips the rest.
            tracker.responseTimer.start();
            long startTime = event.getEventTime();
            Logger2.debugFormat("RCF_R", "postToVSyncLatest",
                    "activity:", activity, "eventStartTime:", startTime, "latestActionUpTime:", tracker.latestActionUpTime);

            // 已有的action未完成，直接start会导致之前的相应起始时间被覆盖
            if (tracker.latestActionUpTime == -1 && activity != null) {
                // Example: with latestActionUpTime at -1, a tap at 5000 sets it to 5000; a second
                // tap before the end step sees 5000 and is ignored. A null activity also skips
                // this.
                tracker.latestActionUpTime = startTime;
                tracker.latestActivityHash = activity.hashCode();
                ResponseDelayDispatcher.getInstance().notifyNativeResponseStart(tracker.latestActivityHash, startTime);
                Logger2.debug("RCF_R", "mainHandler post startChoreographerRunnable");
                tracker.mainHandler.post(tracker.startChoreographerRunnable);
            }
        }
    }
}
