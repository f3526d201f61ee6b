/*
 * Records touch data for response events: an ACTION_UP is recorded together with the view it hit
 * under the "response_view_event" label, and an ACTION_DOWN as the touch-down; other actions are
 * ignored.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.view.MotionEvent;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.view.event.ViewEventRecorder;

class TouchEventRunnable implements Runnable {
    private final ChoreographerResponseTracker.TouchCallback touchCallback;
    private final Activity activity;
    private final MotionEvent event;

    TouchEventRunnable(ChoreographerResponseTracker.TouchCallback touchCallback, Activity activity, MotionEvent event) {
        this.touchCallback = touchCallback;
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        // event must be non-null; the raw getAction() value is compared, so multi-touch pointer
        // up/down actions do not match.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Logger2.debugFormat("RCF_R", "dispatchBeforeTouchEvent", activity, event);
            ViewEventRecorder.getInstance().recordAndFindViewTouchEvent(activity, event, "response_view_event");
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewEventRecorder.getInstance().recordResponseTouchDown(event);
        }
    }


}
