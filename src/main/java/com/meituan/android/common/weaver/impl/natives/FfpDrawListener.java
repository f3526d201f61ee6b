/*
 * Turns the first draw after each grid inspection into one timed inspection. It posts the
 * monitor's draw callback on the page view and does nothing once loading has been detected.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

public final class FfpDrawListener implements ViewTreeObserver.OnDrawListener {

    public final FfpMonitor monitor;

    public FfpDrawListener(FfpMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onDraw() {
        FFPUtils.now();

        FfpMonitor ffpMonitor = monitor;
        if (ffpMonitor.loadedTime != 0) {
            return;
        }

        // drawn stays true until inspect() clears it, so a burst of draws posts the callback only
        // once.
        if (ffpMonitor.drawn) {
            return;
        }
        ffpMonitor.drawn = true;
        View rootView = ffpMonitor.view;
        if (rootView != null) {
            ffpMonitor.scheduler.postTimed(rootView, ffpMonitor.drawCallback);
        }
    }
}
