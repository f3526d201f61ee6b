package com.meituan.metrics.exitinfo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;

import com.meituan.metrics.Metrics;
import com.meituan.metrics.cache.CacheManager;
import com.meituan.retail.app.android.launchtask.main.io.metrics.MetricsInitTask;
import com.sankuai.common.utils.ProcessUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;


import stubs.collector.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class ExitInfoTaskTest {
    @After
    public void clearSetting() {
        System.clearProperty("babel.report.url");
        System.clearProperty("crashreporter.report.url");
        System.clearProperty("cat.report.url");
        System.clearProperty("metricx.upload.url");
        System.clearProperty("launch.report.url");
        Metrics.instance = null;
        // the report counts of today belong to this test's storage
        CacheManager manager = CacheManager.getInstance();
        manager.storage = null;
        manager.reportCount = 0;
        manager.reportRecords = new java.util.HashMap<String, Integer>();
    }

    @Test
    public void aBackgroundExitOfTheLastRunIsReportedSomeSecondsAfterTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (CollectorServer collector = CollectorServer.start(0)) {
            collector.pointMonitorsHere();
            shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(
                    ApplicationExitInfoBuilder.newBuilder().setProcessName(ProcessUtils.getCurrentProcessName(app))
                            .setPid(4242).setReason(ApplicationExitInfo.REASON_LOW_MEMORY)
                            .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
                            .setDescription("killed-while-in-background").setTimestamp(System.currentTimeMillis()).build());
            // as the launch runs it; the exit's report waits 8 s on the metrics thread
            new MetricsInitTask().init(app);
            assertNotNull(collector.await("/babel", "killed-while-in-background", 20000));
        }
    }
}
