/*
 * Sends one MrnMonitor pv4 record to a local CollectorServer and checks fields of the uploaded
 * JSON. The report URL system properties are cleared after each test, so whatever the collector
 * set there does not reach later tests.
 */
package com.dianping.monitor.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.collector.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MrnMonitorTest {
    @After
    public void clearSetting() {
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("cat.report.url");
    }

    @Test
    public void requestRecordReachesTheCollector() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Port 0 picks a free port, and try-with-resources closes the collector even when an
        // assertion fails.
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            // getUnionid is overridden so the record carries a known unionId to assert.
            MrnMonitor monitor = new MrnMonitor(context, 10, "1.0") {
                @Override
                public String getUnionid() {
                    return "union-1";
                }
            };
            // The asserted fields match these arguments: containerType 2 is the fourth, code 200
            // the fifth and responseTime 120 the eighth.
            monitor.pv4(1000L, "mrn.page.load", 1, 2, 200, 300, 4000, 120, "10.0.0.1", "bundle=home", 50);
            monitor.flush();

            // Waits up to 15000 ms for a /cat upload holding the command name; a null result fails
            // the next assertion.
            CollectorServer.Upload upload = collector.await("/cat", "mrn.page.load", 15000);
            assertNotNull(upload);
            JSONArray records = new JSONArray(upload.body);
            // The last element of the array is read, since one upload may carry more records than
            // this one.
            JSONObject record = records.getJSONObject(records.length() - 1);
            assertEquals(2, record.getInt("containerType"));
            assertEquals("union-1", record.getString("unionId"));
            assertEquals(200, record.getInt("code"));
            assertEquals(120, record.getInt("responseTime"));
        }
    }
}
