package com.meituan.android.common.aidata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.cipstorage.CIPSBusinessCleaner;
import com.meituan.android.common.aidata.data.AIDataStorageCleaner;
import com.meituan.android.common.aidata.monitor.Monitor;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AIDataStorageCleanerTest {

    private static String lastMonitorLine() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Monitor.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * The storage cleaner finds the data engine's cleaner under "aidata", which reports each
     * callback as one monitor event with its type code.
     */
    @Test
    public void cleanerReportsEachCallback() {
        List<CIPSBusinessCleaner> cleaners = ServiceLoader.load(CIPSBusinessCleaner.class, "aidata");
        assertEquals(1, cleaners.size());
        CIPSBusinessCleaner cleaner = cleaners.get(0);
        assertTrue(cleaner instanceof AIDataStorageCleaner);

        cleaner.onStorageExceed("aidata", null, 2048);
        String line = lastMonitorLine();
        assertTrue(line, line.startsWith("aidata_storage_exceed "));
        assertTrue(line, line.contains("\"type\":1") && line.contains("\"size\":2048"));

        cleaner.onCleanExpiredCacheStart("aidata", null, 600);
        line = lastMonitorLine();
        assertTrue(line, line.startsWith("aidata_on_storage_clear_start "));
        assertTrue(line, line.contains("\"type\":2") && line.contains("\"ttl\":600"));
    }
}
