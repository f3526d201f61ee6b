/*
 * Second frame step of the fallback chain: it runs the tracker's actionUpRunnable, which reports
 * the response end; frameTimeNanos is unused.
 */
package com.meituan.metrics.laggy.respond;

class VsyncRunnable implements Runnable {

    private final ChoreographerResponseTracker.VsyncCallback vsyncCallback;

    VsyncRunnable(ChoreographerResponseTracker.VsyncCallback vsyncCallback, long frameTimeNanos) {
        this.vsyncCallback = vsyncCallback;
    }

    @Override
    public void run() {
        vsyncCallback.tracker.actionUpRunnable.run();
    }

}
