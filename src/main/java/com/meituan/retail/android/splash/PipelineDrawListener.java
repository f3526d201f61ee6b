/*
 * Connects view draws to the DrawWaiter. While the waiter is not finished, each draw posts
 * onDrawOrTimeout to the view's queue, so the call runs after the current draw pass rather than
 * inside it.
 */
package com.meituan.retail.android.splash;

import android.view.ViewTreeObserver;

public final class PipelineDrawListener implements ViewTreeObserver.OnDrawListener {
    public final HomeSnapshotPipeline.DrawWaiter holder;

    public PipelineDrawListener(HomeSnapshotPipeline.DrawWaiter holder) {
        this.holder = holder;
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        // Once holder.finished is set, later draws post nothing.
        if (!this.holder.finished) {
            // Several draws can occur before finished is set, and each posts its own call, so
            // onDrawOrTimeout may run more than once.
            this.holder.view.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    HomeSnapshotPipeline.DrawWaiter.onDrawOrTimeout(holder);
                }
            });
        }
    }
}
