/*
 * Runs the start-up steps the business monitor needs, feeds a diagnosis text through the cellular
 * dispatch task with code 4, and waits for the collector to receive a /cat upload naming
 * MaicaiWeakNetworkMonitor. The monitor hubs keep their instances in static fields, and the report
 * URLs live in system properties. reset clears both after each test so nothing set up here reaches
 * another test.
 */
package com.meituan.retail.c.android.network.networkMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dianping.nvnetwork.shark.cellular.CellularDispatchTask;
import com.meituan.retail.StartMain;
import com.meituan.retail.android.monitor.EventHub;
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
 * The weak-network monitor's report, handed on as the diagnosis hands it on (dispatch code 4),
 * counts one weak-network event in the business monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class WeakNetworkMonitorTest {
    @After
    public void reset() {
        // Nulling the static instances means no hub created in this test survives into the next
        // one.
        EventHub.instance = null;
        com.meituan.retail.android.monitor.ColdLaunchHub.instance = null;
        // Removes every report URL property so none outlives this test's collector.
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("cat.report.url");
        System.clearProperty("metricx.upload.url");
    }

    @Test
    public void aDiagnosisReportCountsOneWeakNetworkEvent() throws Exception {
        // try-with-resources closes the collector even when an assertion fails.
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            // the process start: the settings store (attach) and the manifest's providers
            new StorageLaunchTask().init(RuntimeEnvironment.getApplication());
            StartMain.installProviders();
            // The business monitor is initialised only after the settings store and the providers
            // are in place, in the same order as the process start.
            new BusinessMonitorInitTask().init(RuntimeEnvironment.getApplication());

            new CellularDispatchTask("Diagnose time: now\nNSLookup for shop.example:\nHost Unknown", 4).run();

            // Waits up to 15000 ms for an upload to /cat that mentions the metric. A null result
            // means none arrived in time.
            CollectorServer.Upload upload = collector.await("/cat", "MaicaiWeakNetworkMonitor", 15000);
            assertNotNull(upload);
            // an upload may carry other monitors' records queued before this one
            JSONArray records = new JSONArray(upload.body);
            JSONObject record = null;
            // If several records carry the metric, the last one found is kept.
            for (int i = 0; i < records.length(); i++) {
                JSONObject one = records.getJSONObject(i);
                if (one.has("metrics") && one.getJSONObject("metrics").has("MaicaiWeakNetworkMonitor")) {
                    record = one;
                }
            }
            assertNotNull(record);
            // The first value of the metric's array must be exactly 1.0, meaning one event; a
            // delta of 0 demands an exact match.
            assertEquals(1.0, record.getJSONObject("metrics").getJSONArray("MaicaiWeakNetworkMonitor").getDouble(0), 0);
            assertEquals("Android", record.getJSONObject("tags").getString("platform"));
            assertEquals("1", record.getJSONObject("tags").getString("type"));
        }
    }
}
