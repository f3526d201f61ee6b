/*
 * Broadcasts "bgTraffic" intents and watches a counting trace placed in TrafficTraceManager's
 * static trace map. Each test sees how a "type" changes the trace's enabled state and how often it
 * clears it. The trace is added before each test and removed after, so the shared map holds no
 * test entries between tests.
 */
package com.meituan.metrics.traffic.trace.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.metrics.traffic.TrafficTraceManager;
import com.meituan.metrics.traffic.trace.BaseTrafficTrace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background-traffic receiver, as the manifest registers it for "bgTraffic": its "type"
 * extra switches the traffic traces on and off and clears what they hold.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailBgTrafficTraceReceiverTest {
    /**
     * A trace that only counts onClear calls, so the test can tell whether a type cleared it.
     */
    private static final class CountingTrace extends BaseTrafficTrace {
        int cleared;

        CountingTrace() {
            super("test_trace");
        }

        @Override
        public void onClear() {
            cleared++;
        }
    }

    private Application app;
    /**
     * A new trace for each test instance, so its clear count starts at 0.
     */
    private final CountingTrace trace = new CountingTrace();

    @Before
    public void addTrace() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.INSTANCE.init(app);
        // the app's start has set its storage up with the application context
        CIPStorageCenter.instance(app, "new_metrics_trace_config", 2);
        // Keyed by the trace's own name, "test_trace".
        TrafficTraceManager.traceMap.put(trace.getName(), trace);
    }

    @After
    public void removeTrace() {
        TrafficTraceManager.traceMap.remove(trace.getName());
    }

    private void send(String type) {
        app.sendBroadcast(new Intent("bgTraffic").putExtra("type", type));
        // Idling the main looper runs the receiver before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enableTraceSwitchesTheTracesOnAndClearsThem() {
        send("enableTrace");

        assertTrue(trace.isEnabled());
        // One clear from a single enableTrace broadcast.
        assertEquals(1, trace.cleared);
    }

    @Test
    public void disableCleanResetTurnsOffAndClearsButUnknownTypesChangeNothing() {
        // Turned on first so that the disable below has a visible effect.
        trace.setEnabled(true);
        // An unknown type must leave the state alone and must not clear the trace.
        send("noSuchType");
        assertTrue(trace.isEnabled());
        assertEquals(0, trace.cleared);

        // Turns the trace off and clears it once.
        send("disableCleanResetTrace");
        assertFalse(trace.isEnabled());
        assertEquals(1, trace.cleared);
    }
}
