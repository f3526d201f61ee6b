/*
 * Starts a local collector server and points the monitors' uploads at it. It runs the storage
 * launch task, installs providers and runs the business-monitor launch task. It then dispatches
 * two metric sets, one with no values and one with value 1.0. The test waits for a CAT upload
 * holding the second set, checks the first is absent, and finds the record with MCLoganSource to
 * check its value and tags. reset clears the EventHub and ColdLaunchHub singletons and the upload
 * URL system properties.
 */
package com.meituan.retail.c.android.base.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.meituan.retail.StartMain;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.core.android.launchtask.main.StorageLaunchTask;
import com.meituan.retail.elephant.launchtask.main.io.BusinessMonitorInitTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.collector.CollectorServer;

/**
 * The business-monitor launch task: once it has run, the app's metric sets go to the CAT monitor
 * with the app's own tags, and sets without values are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorInitializerTest {
    @After
    public void reset() {
        EventHub.instance = null;
        com.meituan.retail.android.monitor.ColdLaunchHub.instance = null;
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("cat.report.url");
        System.clearProperty("metricx.upload.url");
    }

    @Test
    public void afterTheLaunchTaskAMetricSetReachesTheCollectorWithTheAppTags() throws Exception {
        // Port 0 lets the system choose a free port; try-with-resources closes the server at the
        // end.
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            // the process start: the settings store (attach) and the manifest's providers
            new StorageLaunchTask().init(RuntimeEnvironment.getApplication());
            StartMain.installProviders();
            new BusinessMonitorInitTask().init(RuntimeEnvironment.getApplication());

            EventHub.dispatchEvent(MetricSet.newBuilder().setName("EmptyMetric").addTag("type", "0").build());
            EventHub.dispatchEvent(MetricSet.newBuilder().setName("MCLoganSource").addValue(1.0f)
                    .addTag("source", "7").addTag("", "dropped").build());

            // Waits up to 15000 ms for an upload to /cat that contains MCLoganSource. On timeout
            // the result is null and assertNotNull fails.
            CollectorServer.Upload upload = collector.await("/cat", "MCLoganSource", 15000);
            assertNotNull(upload);
            assertFalse(upload.body.contains("EmptyMetric"));
            JSONArray records = new JSONArray(upload.body);
            JSONObject record = records.getJSONObject(0);
            // Scans records from index 0 until one has MCLoganSource among its metrics. If none
            // does, getJSONObject throws and the test fails.
            for (int i = 1; !record.getJSONObject("metrics").has("MCLoganSource"); i++) {
                record = records.getJSONObject(i);
            }
            // A delta of 0 requires exactly 1.0.
            assertEquals(1.0, record.getJSONObject("metrics").getJSONArray("MCLoganSource").getDouble(0), 0);
            JSONObject tags = record.getJSONObject("tags");
            assertEquals("7", tags.getString("source"));
            assertEquals("online", tags.getString("appEnv"));
            // Exactly three tag keys are present: source and appEnv, checked above, plus one more.
            assertEquals(3, tags.length());
        }
    }
}
