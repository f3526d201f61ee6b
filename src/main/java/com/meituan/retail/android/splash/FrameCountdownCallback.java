/*
 * HomeSnapshotPipeline.DrawWaiter uses this to delay onReady by Choreographer frames.
 */
package com.meituan.retail.android.splash;

import android.view.Choreographer;

/**
 * Counts frames down and runs holder.onReady on the frame that reaches zero.
 */
public final class FrameCountdownCallback implements Choreographer.FrameCallback {
    public final HomeSnapshotPipeline.DrawWaiter holder;
    /**
     * Starts at 1, so the first doFrame runs onReady; at 3, the callback re-posts itself twice and
     * fires on the third frame.
     */
    public int pendingFrames;

    public FrameCountdownCallback(HomeSnapshotPipeline.DrawWaiter holder) {
        this.holder = holder;
        this.pendingFrames = 1;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        this.pendingFrames--;
        if (this.pendingFrames <= 0) {
            this.holder.onReady.run();
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
