/*
 * Checks that EasyMonitor reports each timed command exactly once. A finishTiming before the
 * timeout reports the code it was given. A command left past its timeout is reported with code -1,
 * and a later finishTiming adds no report. Reports go to a CopyOnWriteArrayList because the
 * listener writes it while the test thread reads it.
 */
package com.meituan.retail.android.monitor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.android.monitor.beans.CommandReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EasyMonitor's timings as the portal jump callback uses them (BusinessMonitorInitTask starts the
 * monitor): each command is reported once, by its stop or by its timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandMonitorTest {
    private final List<CommandReport> reports = new CopyOnWriteArrayList<>();

    @After
    public void reset() {
        // init sets this static field; clearing it keeps this test's listener and timings away
        // from later tests.
        EasyMonitor.monitor = null;
    }

    @Test
    public void aCommandIsReportedOnceByItsStopOrItsTimeout() throws Exception {
        EasyMonitor.init();
        EasyMonitor.monitor.setListener(reports::add);

        EasyMonitor.startTiming("portal_protocol_jump", 60000);
        EasyMonitor.finishTiming("portal_protocol_jump", -6000, "no route");
        EasyMonitor.startTiming("slow", 50);
        // 300 ms is well past the 50 ms timeout of slow, so its timeout has fired before the late
        // finish below.
        Thread.sleep(300);
        // Too late: the timeout has reported it already.
        EasyMonitor.finishTiming("slow", 0, "");
        // A further 200 ms gives a second report of slow, if the late finish made one, time to
        // show up in the count.
        Thread.sleep(200);

        assertEquals(2, reports.size());
        // Reports may come in either order, so they are told apart by command name: if the first
        // is slow, the stopped one is the second, and the timed-out one is whichever is left.
        CommandReport stopped = reports.get(0).getCommand().equals("slow") ? reports.get(1) : reports.get(0);
        CommandReport timedOut = stopped == reports.get(0) ? reports.get(1) : reports.get(0);
        assertEquals("portal_protocol_jump", stopped.getCommand());
        assertEquals(-6000, stopped.getCode());
        assertEquals("slow", timedOut.getCommand());
        assertEquals(-1, timedOut.getCode());
        // The timeout's report measures at least the 50 ms it was given.
        assertTrue(timedOut.duration >= 50);
    }
}
