/*
 * Measures spend times inside a page tracer's start–end window using the catalyst instance, then
 * stops that instance's tracer. It hands both results to the consumer as a Pair of ffp time and
 * majorPath time. With no tracer, both strings stay empty and the consumer still runs.
 */
package com.meituan.msc.modules.service;

import android.util.Pair;

import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;
import com.meituan.msc.common.support.java.util.function.Consumer;
import com.meituan.msc.jse.bridge.CatalystInstanceImpl;

public final class SpendTimeReporter implements Runnable {
    public final FFPPageRecord ffpTracer;
    public final CatalystInstanceImpl instance;
    public final long majorPathTime;
    public final Consumer consumer;

    public SpendTimeReporter(FFPPageRecord ffpTracer, CatalystInstanceImpl instance, long majorPathTime, Consumer consumer) {
        this.ffpTracer = ffpTracer;
        this.instance = instance;
        this.majorPathTime = majorPathTime;
        this.consumer = consumer;
    }

    @Override
    public final void run() {
        // These empty defaults reach the consumer when there is no tracer, or when majorPathTime
        // falls outside the window.
        String ffpSpendTime = "";
        String majorPathSpendTime = "";
        if (ffpTracer != null) {
            long startTime = ffpTracer.getStartTime();
            long endTime = ffpTracer.getEndTime();
            ffpSpendTime = instance.getSpendTime(startTime, endTime, "ffp");
            // majorPath is only measured when it falls inside the ffp window
            if (majorPathTime > startTime && majorPathTime < endTime) {
                // Bounds are exclusive: with start 100 and end 500, majorPathTime 300 is measured
                // over 100..300, while 500 is skipped.
                majorPathSpendTime = instance.getSpendTime(startTime, majorPathTime, "majorPath");
            }
            // The instance's tracer is stopped only when a page tracer was supplied.
            instance.stopTracer(true);
        }
        consumer.accept(Pair.create(ffpSpendTime, majorPathSpendTime));
    }
}
