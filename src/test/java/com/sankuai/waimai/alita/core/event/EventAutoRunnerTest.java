/*
 * Tests the start-up order of EventAutoRunner. Events dispatched before traceBacktrace are held
 * back. Once the back-trace query against the AIData cache database completes, they go to the
 * EventDispatcher sorted by timestamp, and after that new events pass straight through. The test
 * polls with waitFor until the expected number of events has been dispatched.
 */
package com.sankuai.waimai.alita.core.event;

import static org.junit.Assert.assertEquals;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.database.CacheDatabaseHelper;
import com.sankuai.waimai.alita.core.event.autorunner.AutoRunConfig;
import com.sankuai.waimai.alita.core.event.autorunner.EventAutoRunner;
import com.sankuai.waimai.alita.core.event.autorunner.EventDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventAutoRunnerTest {

    /**
     * Closes and drops the static database helper and context so the next test starts without
     * them.
     */
    @After
    public void tearDown() {
        CacheDatabaseHelper.getInstance().close();
        CacheDatabaseHelper.instance = null;
        AIData.context = null;
    }

    /**
     * Replaces the builder's timestamp so the test controls the order: "late" gets 2000 and
     * "early" gets 1000, the reverse of their dispatch order.
     */
    private static AlitaEvent event(String type, long timestamp) {
        AlitaEvent event = AlitaEvent.Builder.create(type).build();
        event.timestamp = timestamp;
        return event;
    }

    /**
     * Events that arrive before the runner starts wait; once the back-trace is read the runner
     * starts and hands them on oldest first, and later events go straight through.
     */
    @Test
    public void queuedEventsDrainInTimeOrderAfterBackTrace() throws Exception {
        AIData.context = RuntimeEnvironment.getApplication();
        // Synchronized so that the dispatcher and the test thread can both use the list at the
        // same time.
        final List<String> dispatched = Collections.synchronizedList(new ArrayList<String>());
        EventAutoRunner runner = new EventAutoRunner(new EventDispatcher() {
            @Override
            public String getBundleId() {
                return "b1";
            }

            @Override
            public void dispatch(AlitaEvent event) {
                dispatched.add(event.getName());
            }
        });
        runner.dispatch(event("late", 2000));
        runner.dispatch(event("early", 1000));
        AutoRunConfig.BackTraceConfig backTrace = new AutoRunConfig.BackTraceConfig();
        // The where clause "1=1" matches every row.
        backTrace.where = "1=1";
        backTrace.time = 60000;
        backTrace.count = 10;
        runner.traceBacktrace(backTrace);
        waitFor(dispatched, 2);
        runner.dispatch(event("live", 3000));
        waitFor(dispatched, 3);
        assertEquals(Arrays.asList("early", "late", "live"), new ArrayList<>(dispatched));
    }

    /**
     * Polls up to 250 times. Each pass advances the main looper by 100 ms of virtual time and
     * sleeps 20 ms of real time, so it gives up after about 5 seconds. It then returns without
     * failing and leaves the failure to the assertion.
     */
    private static void waitFor(List<String> dispatched, int count) throws InterruptedException {
        for (int i = 0; i < 250 && dispatched.size() < count; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
