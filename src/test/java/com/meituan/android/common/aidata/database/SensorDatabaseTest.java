/*
 * Tests the sensor database singleton under Robolectric: a table helper counts rows, rawQuery2
 * returns rows as CacheResult objects, and a failing query gives an empty list plus a
 * "query_error" Monitor log. Teardown closes the database, nulls the singleton and clears the
 * context, so each test gets a fresh database.
 */
package com.meituan.android.common.aidata.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.aidata.cache.result.CacheResult;
import com.meituan.android.common.aidata.data.table.SensorDataTable;
import com.meituan.android.common.aidata.monitor.Monitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorDatabaseTest {

    @After
    public void tearDown() {
        SensorDatabase.getInstance().close();
        SensorDatabase.instance = null;
        AIData.context = null;
    }

    /**
     * The sensor database creates its table on first use; a query returns its rows, and a query
     * that fails or finds nothing is reported and returns no rows.
     */
    @Test
    public void rawQueryReturnsRowsAndReportsFailures() {
        // The context must be set before getInstance, which needs it to open the database.
        AIData.context = RuntimeEnvironment.getApplication();
        SensorDatabase db = SensorDatabase.getInstance();
        SensorDataTable table = db.getTable(SensorDataTable.class);
        // Zero rows on first use shows that getTable works on a table that already exists, empty.
        assertEquals(0, table.count());
        db.getWritableDatabase().execSQL("INSERT INTO sensor_data (type, value, tm) VALUES (?, ?, ?)",
                new Object[]{"gyro", "0.5", 100L});
        assertEquals(1, table.count());

        // rawQuery2 returns a raw List, so each element is cast to CacheResult to read a column by
        // name.
        List rows = db.rawQuery2("SELECT type, tm FROM sensor_data");
        assertEquals(1, rows.size());
        assertEquals("gyro", ((CacheResult) rows.get(0)).getValue("type").getValue());

        // The missing table makes the query fail; the test expects an empty list rather than an
        // exception.
        assertTrue(db.rawQuery2("SELECT * FROM no_such_table").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Monitor.TAG);
        // The failure is expected to be the most recent Monitor log.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("query_error "));
    }
}
