package com.dianping.logreportswitcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.logreportswitcher.utils.ConfigSyncManager;
import com.dianping.monitor.MonitorConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** The delayed report task's config fetch: one at a time, and free again once it has its answer. */
@RunWith(RobolectricTestRunner.class)
public class ReportSwitchFetchTest {
    @After
    public void tearDown() {
        ConfigSyncManager.running = null;
    }

    @Test
    public void fetchRunsOnceUntilItsAnswerCame() {
        ReportSwitchConfig.getInstance().init(RuntimeEnvironment.getApplication(), new MonitorConfig() {
            @Override
            public int getAppId() {
                return 10;
            }
        });
        ConfigSyncManager.running = new AtomicBoolean(true);
        // While a fetch is running the task starts no other one.
        new DelayedReportTask(ReportSwitchConfig.getInstance(), 0).run();
        assertTrue(ConfigSyncManager.running.get());

        ReportSwitchConfig.getInstance().onFetchFinished();
        assertFalse(ConfigSyncManager.running.get());
        // A missing monitor config starts nothing either.
        ConfigSyncManager.fetchConfig((MonitorConfig) null);
        assertFalse(ConfigSyncManager.running.get());
    }
}
