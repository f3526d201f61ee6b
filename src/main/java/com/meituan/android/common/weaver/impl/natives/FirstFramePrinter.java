/*
 * Acts as the main Looper's message logger. Once the monitor's frameTime is set, it stamps the end
 * of the next Choreographer frame message, then reports begin, end and cost events. The first log
 * line after both times are known removes the logger.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Printer;

import com.meituan.android.common.weaver.impl.EventFactory;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.diagnose.PageStepLayer;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

/**
 * log printer
 */
public final class FirstFramePrinter implements Printer {
    public final FfpMonitor timing;

    public FirstFramePrinter(FfpMonitor timing) {
        this.timing = timing;
    }

    @Override
    public void println(String x) {
        // With both times recorded, the printer detaches itself so later messages cost nothing.
        if (timing.frameTime != -1 && timing.startTime != -1) {
            Looper.getMainLooper().setMessageLogging(null);
            return;
        }
        // Nothing is recorded until frameTime has been set elsewhere, and startTime is written
        // only once.
        if (timing.frameTime != -1 && timing.startTime == -1) {
            // the first frame is done once the Choreographer frame message has finished
            boolean isFrameEvent = !TextUtils.isEmpty(x) && x.startsWith("<<<<< Finished to") &&
                    x.contains("android.view.Choreographer$FrameHandler") &&
                    x.contains("android.view.Choreographer$FrameDisplayEventReceiver");
            if (isFrameEvent) {
                timing.startTime = FFPUtils.now();
                Weaver.getEventReporter().report(EventFactory.create(PageStepLayer.FFP, "ffp_first_frame_b", timing.frameTime));
                Weaver.getEventReporter().report(EventFactory.create(PageStepLayer.FFP, "ffp_first_frame_e", timing.startTime));
                // The cost is the difference of the two stamps, e.g. frameTime 1000 and startTime
                // 1016 give 16.
                Weaver.getFfpMonitor().reportDuration(null, null, "ffp_first_frame_cost", timing.startTime - timing.frameTime);
            }
        }
    }
}
