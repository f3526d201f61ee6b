/*
 * First frame callback of the fallback chain: it re-posts the tracker's vsyncCallback so the end
 * step runs on the following frame; frameTimeNanos is unused.
 */
package com.meituan.metrics.laggy.respond;

import android.view.Choreographer;

class FrameCallbackPoster implements Runnable {

    private final ChoreographerResponseTracker.FrameCallbackHandler frameCallbackHandler;

    FrameCallbackPoster(ChoreographerResponseTracker.FrameCallbackHandler frameCallbackHandler, long frameTimeNanos) {
        this.frameCallbackHandler = frameCallbackHandler;
    }

    @Override
    public void run() {
        ChoreographerResponseTracker tracker = this.frameCallbackHandler.tracker;
        Choreographer.getInstance().postFrameCallback(tracker.vsyncCallback);
    }

}
