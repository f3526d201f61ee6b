/*
 * Tests two background data checks against a real cache database under Robolectric. Their output
 * is read back from log lines tagged with Monitor.TAG. Setup installs a remote config that filters
 * events by name and resets the stored check times to zero. Teardown closes the database helper
 * and clears the static singletons and config, so the next test starts from an empty database.
 * Rows are inserted with plain SQL and then each task is run synchronously on the test thread.
 */
package com.meituan.android.common.aidata.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.config.AiDataConfig;
import com.meituan.android.common.aidata.database.CacheDatabaseHelper;
import com.meituan.android.common.aidata.monitor.Monitor;
import com.meituan.android.common.aidata.utils.CheckTimeStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataChecksTest {

    @Before
    public void setUp() throws Exception {
        AIData.context = RuntimeEnvironment.getApplication();
        // The config keeps only "click" events for the consistency check and turns on
        // exclude_collect_ids for the gesture check.
        AiDataConfig.remoteConfig = new JSONObject("{\"consistency_nm_filter\":[\"click\"],\"exclude_collect_ids\":true}");
        // Both stored times are zeroed so each check sees its whole window as unchecked.
        CheckTimeStore.getInstance().setLastCheckTime(0);
        CheckTimeStore.getInstance().updateTime(0);
    }

    @After
    public void tearDown() {
        // Closing first and then nulling the instance makes the next getInstance build a fresh
        // helper.
        CacheDatabaseHelper.getInstance().close();
        CacheDatabaseHelper.instance = null;
        AiDataConfig.remoteConfig = null;
        AIData.context = null;
    }

    private static List<String> monitorLogs(String event) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Monitor.TAG)) {
            // Matching on the event name plus a space keeps other events whose names merely start
            // with this one out of the result.
            if (item.msg.startsWith(event + " ")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /**
     * The consistency check reports the filtered events of the last hour by session and request,
     * marks itself done, and skips the query while its stored time covers the window.
     */
    @Test
    public void consistencyCheckReportsWindowOnce() {
        SQLiteDatabase db = CacheDatabaseHelper.getInstance().getWritableDatabase();
        long now = System.currentTimeMillis();
        // Both rows are under a minute old, so both lie in the one-hour window; only the name
        // filter can drop "view".
        db.execSQL("INSERT INTO BaseTable (msid, req_id, seq, nm, tm) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"s1", "r1", 1, "click", now - 60_000});
        db.execSQL("INSERT INTO BaseTable (msid, req_id, seq, nm, tm) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"s1", "r1", 2, "view", now - 50_000});
        AIDataState state = new AIDataState();
        // run is called directly, so the report is logged before the assertions read it.
        new ConsistencyCheckTask(state, CheckTimeStore.getInstance(), AiDataConfig.getInstance()).run();

        List<String> reports = monitorLogs("consistency_detail");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("\"s1\""));
        assertTrue(reports.get(0).contains("\"click\""));
        assertFalse(reports.get(0).contains("\"view\""));
        assertTrue(state.consistencyCheckDone);

        // A fresh state object but the same CheckTimeStore: the stored time from the first run
        // still covers the window, so no second report is logged.
        new ConsistencyCheckTask(new AIDataState(), CheckTimeStore.getInstance(), AiDataConfig.getInstance()).run();
        assertEquals(1, monitorLogs("consistency_detail").size());
    }

    /**
     * The gesture check reports each request's sequence with the numbers it lacks, leaves out the
     * excluded collectors, and moves its start time on.
     */
    @Test
    public void gestureCheckCountsLostSequences() {
        SQLiteDatabase db = CacheDatabaseHelper.getInstance().getWritableDatabase();
        long now = System.currentTimeMillis();
        // Sequences 1, 2 and 4 for r1 leave 3 missing, so the report is expected to show lost 1.
        for (int seq : new int[]{1, 2, 4}) {
            db.execSQL("INSERT INTO GestureTable (req_id, seq, collect_id, report_id, tm) VALUES (?, ?, ?, ?, ?)",
                    new Object[]{"r1", seq, 5, "x", now - 1000});
        }
        // r2 has only sequence 1 and a different collect_id; the test expects it to produce no
        // report.
        db.execSQL("INSERT INTO GestureTable (req_id, seq, collect_id, report_id, tm) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"r2", 1, 1, "x", now - 1000});
        new GestureSeqTask(AiDataConfig.getInstance(), CheckTimeStore.getInstance()).run();

        List<String> reports = monitorLogs("gesture_seq");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("\"req_id\":\"r1\""));
        assertTrue(reports.get(0).contains("\"lost\":1"));
        // The stored update time is expected to move from 0 to at least the moment the rows were
        // written.
        assertTrue(CheckTimeStore.getInstance().getUpdateTime() >= now);
    }
}
