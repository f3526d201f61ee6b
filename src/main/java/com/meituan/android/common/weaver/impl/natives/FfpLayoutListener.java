/*
 * On each global layout, hands the monitor's layout check task to its timer. For page type 1 it
 * also adds the draw listener late, if registration had to skip it.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.view.ViewTreeObserver;

import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

public final class FfpLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final FfpMonitor monitor;

    public FfpLayoutListener(FfpMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onGlobalLayout() {
        if (monitor.finished) {
            return;
        }
        FFPUtils.now();
        // canCheckLayout also rejects the case where the draw listener is already added, so it is
        // registered at most once.
        if (monitor.pathHelper.getPageType() == 1 && monitor.canCheckLayout()) {
            monitor.view.getViewTreeObserver().addOnDrawListener(monitor.drawListener);
            monitor.drawListenerAdded = true;
        }
        monitor.scheduler.runTimed(monitor.layoutCheckTask);
    }
}
