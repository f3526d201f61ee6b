/*
 * Re-posts itself on every frame until the monitor is paused. It then stores the time of the first
 * frame seen after the pause in frameTime.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.view.Choreographer;

import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

public final class FfpFrameCallback implements Choreographer.FrameCallback {

    public final FfpMonitor monitor;

    public FfpFrameCallback(FfpMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (monitor.paused) {
            monitor.frameTime = FFPUtils.now();
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
