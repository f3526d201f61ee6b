/*
 * Checks the tracer name that JSInstanceRunnable and SpendTimeReporter leave on a
 * CatalystInstanceImpl. The runnable's second argument picks the start (0) or the end (1) of the
 * keepAlive#appRoute trace. SpendTimeReporter reads a page record's times at a given moment, hands
 * a pair of strings to its callback and ends the trace.
 */
package com.meituan.msc.modules.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;
import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.modules.container.JSInstanceRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The JS thread's trace around a kept-alive page's route and the first frame's spend times. */
@RunWith(RobolectricTestRunner.class)
public class JsTraceTasksTest {

    @Test
    public void theKeepAliveRouteTraceStartsAndEndsWithItsInstance() {
        CatalystInstanceImpl instance = new CatalystInstanceImpl();
        new JSInstanceRunnable(instance, 0).run();
        assertEquals("keepAlive#appRoute", instance.getTracerName());
        new JSInstanceRunnable(instance, 1).run();
        assertNull(instance.getTracerName());
    }

    @Test
    public void spendTimesAreReadInsideTheFirstFrameOnlyThenTheTraceEnds() {
        CatalystInstanceImpl instance = new CatalystInstanceImpl();
        instance.startTracer("ffp");
        FFPPageRecord record = new FFPPageRecord(new HashMap<>(), 100);
        record.startTime = 100;
        record.endTime = 200;
        final Object[] got = new Object[1];
        // 150 lies between the record's start of 100 and its end of 200, inside the first frame.
        new SpendTimeReporter(record, instance, 150, value -> got[0] = value).run();
        // Read at 150, both values of the pair are given, here as "0".
        assertEquals(Pair.create("0", "0"), got[0]);
        assertNull(instance.getTracerName());

        instance.startTracer("ffp");
        new SpendTimeReporter(record, instance, 250, value -> got[0] = value).run();
        // At 250, past the end of 200, only the first value is given and the second is empty.
        assertEquals(Pair.create("0", ""), got[0]);
        new SpendTimeReporter(null, instance, 150, value -> got[0] = value).run();
        // With no record, both values are empty strings.
        assertEquals(Pair.create("", ""), got[0]);
    }
}
