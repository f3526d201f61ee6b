/*
 * Checks that an exit-info event given to the cache manager reaches a local collector on the babel
 * path with its option intact, and that the day's report count is stored in the manager's storage
 * and comes back through a fresh CacheLoadTask. The collector listens on a free port and is closed
 * by try-with-resources. The After method clears the upload-URL properties so that no later test
 * posts to a closed port.
 */
package com.meituan.metrics.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.metrics.cache.db.ReportCacheStore;
import com.meituan.metrics.model.ExitInfoEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubs.collector.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheManagerTest {
    @After
    public void clearSetting() {
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("cat.report.url");
        System.clearProperty("metricx.upload.url");
    }

    @Test
    public void cachedEventIsUploadedAndCountedForToday() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            CacheManager manager = CacheManager.getInstance();
            manager.init(context);
            manager.addCache(new ExitInfoEvent(null, null, Collections.singletonMap("exitType", "anr")));

            // Waits up to 15 s for a babel upload matching the tag; a null result means nothing
            // arrived in time.
            CollectorServer.Upload upload = collector.await("/babel", "mobile.exit.info", 15000);
            assertNotNull(upload);
            JSONArray logs = new JSONObject(upload.body).getJSONArray("logs");
            JSONObject sent = null;
            // The batch may hold other logs, so the loop scans them all and keeps the last one
            // tagged mobile.exit.info.
            for (int i = 0; i < logs.length(); i++) {
                if ("mobile.exit.info".equals(logs.getJSONObject(i).optString("tag"))) {
                    sent = logs.getJSONObject(i);
                }
            }
            assertNotNull(sent);
            assertEquals("anr", sent.getJSONObject("option").getString("exitType"));

            // The day's count is stored, and a new load reads it back.
            long end = System.currentTimeMillis() + 5000;
            // The count can be stored after the upload is seen, so this polls every 50 ms for up
            // to 5 s instead of reading it once.
            while (ReportCacheStore.loadReportCount(manager.storage) < 1 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(1, ReportCacheStore.loadReportCount(manager.storage));
            // Emptying the in-memory records first means the next assertion can only pass if
            // CacheLoadTask reads the count back from storage.
            manager.reportRecords = new java.util.HashMap<String, Integer>();
            new CacheLoadTask(manager).run();
            assertEquals(1, ((Number) manager.reportRecords.get("mobile.exit.info")).intValue());
        }
    }
}
