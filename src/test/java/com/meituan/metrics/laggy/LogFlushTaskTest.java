/*
 * Checks babel uploads from the laggy code against a local collector, without Robolectric. One log
 * pushed through LogFlushTask arrives with its value and option. A log sent while the upload URL
 * points at a closed port is held, then delivered once a live collector takes over. The After
 * method clears the two URL properties.
 */
package com.meituan.metrics.laggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.babel.BabelLog;
import com.meituan.android.common.kitefly.Log;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import stubs.collector.CollectorServer;

public class LogFlushTaskTest {
    @After
    public void clearSetting() {
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
    }

    @Test
    public void flushedLogReachesTheCollector() throws Exception {
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            Log log = new Log.Builder("stack").tag("laggy.flush.test").value(42)
                    .optional(Collections.singletonMap("page", "home")).build();
            // Runs the task directly on the test thread instead of queuing it.
            new LogFlushTask(log).run();
            CollectorServer.Upload upload = collector.await("/babel", "laggy.flush.test", 15000);
            assertNotNull(upload);
            JSONObject sent = new JSONObject(upload.body).getJSONArray("logs").getJSONObject(0);
            // A delta of 0 requires the value to be exactly 42.
            assertEquals(42, sent.getDouble("value"), 0);
            assertEquals("home", sent.getJSONObject("option").getString("page"));
        }
    }

    @Test
    public void logsWaitWhileTheCollectorIsUnreachable() throws Exception {
        int port;
        // Starting and then closing a collector yields a port on which nothing listens any more.
        try (CollectorServer gone = CollectorServer.start(0)) {
            // The greedy pattern drops everything through the last colon, so a url ending in
            // ":5123" gives 5123.
            port = Integer.parseInt(gone.url().replaceAll(".*:", ""));
        }
        System.setProperty("babel.report.url", "http://127.0.0.1:" + port + "/babel");
        BabelLog.logNow(new Log.Builder("").tag("laggy.retry.test").build());
        // Gives the failing upload a second to happen before a new collector starts.
        Thread.sleep(1000);
        try (CollectorServer collector = CollectorServer.start(0)) {
            // A 100 ms look confirms the held log does not reach the new collector before it is
            // pointed at.
            assertNull(collector.await("/babel", "laggy.retry.test", 100));
            collector.pointMonitorsHere();
            // A second log is sent after repointing; the test expects the held one to arrive too,
            // which shows it was kept rather than dropped.
            BabelLog.logNow(new Log.Builder("").tag("laggy.retry.second").build());
            CollectorServer.Upload upload = collector.await("/babel", "laggy.retry.test", 15000);
            assertNotNull(upload);
            assertTrue(collector.await("/babel", "laggy.retry.second", 15000) != null);
        }
    }
}
