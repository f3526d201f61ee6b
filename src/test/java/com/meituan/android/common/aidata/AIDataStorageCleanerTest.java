/*
 * Checks that the data engine's storage cleaner reports through the Monitor log tag. A 3072-byte
 * file goes into files/aidata. The cache clean task runs with a provider that gives the single
 * business "aidata" a 1024-byte window. The cleaner is then loaded through ServiceLoader and its
 * start callback is called directly. Each step's report is read as the latest log line under
 * Monitor.TAG.
 */
package com.meituan.android.common.aidata;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.cipstorage.CIPSBusinessCleaner;
import com.meituan.android.cipstorage.CIPSGlobals;
import com.meituan.android.cipstorage.CacheCleanTask;
import com.meituan.android.cipstorage.CacheConfigProvider;
import com.meituan.android.common.aidata.monitor.Monitor;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AIDataStorageCleanerTest {

    /**
     * Returns the message of the last ShadowLog entry under Monitor.TAG. It fails with an index
     * error if nothing has been logged under that tag.
     */
    private static String lastMonitorLine() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Monitor.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * The storage clean task finds the data engine's cleaner under its channel "aidata": a data
     * folder over its window is reported as one monitor event with its type code and the bytes
     * over; the other callbacks report the same way under their own code.
     */
    @Test
    public void cleanerReportsEachCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CIPSGlobals.appContext = app;
        File dir = new File(app.getFilesDir(), "aidata");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "events.db"))) {
            out.write(new byte[3072]);
        }
        // The 1024-byte window covers a single data path, which names the folder written above
        // under getFilesDir().
        final CacheConfigProvider.BusinessConfig config = new CacheConfigProvider.BusinessConfig(1024, null,
                new String[]{"/internal/files/aidata"}, false, null, false);
        // Only getBusinessConfigs is overridden, so "aidata" is the only business the clean sees.
        new CacheCleanTask().run2(new CacheConfigProvider.DefaultCacheConfigProvider() {
            @Override
            public Map<String, CacheConfigProvider.BusinessConfig> getBusinessConfigs() {
                return Collections.singletonMap("aidata", config);
            }
        });
        String line = lastMonitorLine();
        assertTrue(line, line.startsWith("aidata_storage_exceed "));
        // The reported size is 3072 - 1024 = 2048 bytes over the window.
        assertTrue(line, line.contains("\"type\":1") && line.contains("\"size\":2048"));

        CIPSBusinessCleaner cleaner = ServiceLoader.load(CIPSBusinessCleaner.class, "aidata").get(0);
        // The third argument, 600, comes back in the report as "ttl":600.
        cleaner.onCleanExpiredCacheStart("aidata", null, 600);
        line = lastMonitorLine();
        assertTrue(line, line.startsWith("aidata_on_storage_clear_start "));
        assertTrue(line, line.contains("\"type\":2") && line.contains("\"ttl\":600"));
    }
}
