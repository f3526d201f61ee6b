/*
 * Checks two monitor database tasks against an in-memory SQLite database wrapped in SysDBDatabase
 * and ReportDB: the expired-trace query and the deletion of a sent report row. The test creates
 * the two tables the tasks read, so the tasks run without the app's own database setup.
 */
package com.sankuai.xm.monitor;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.monitor.report.db.ReportDB;
import com.sankuai.xm.monitor.report.db.ReportDeleteTask;
import com.sankuai.xm.monitor.report.db.TraceBean;
import com.sankuai.xm.monitor.trace.repository.ExpiredTraceTask;
import com.sankuai.xm.monitor.trace.repository.TraceDbHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImMonitorDbTest {

    /** Only traces past their deadline are handed on; a sent report's row is deleted by its id. */
    @Test
    public void expiredTracesAreFoundAndSentReportsDeleted() {
        // A null path opens a database that lives only in memory for this test.
        SQLiteDatabase sqlite = SQLiteDatabase.create(null);
        sqlite.execSQL("CREATE TABLE chain_trace (traceId TEXT, content TEXT, deadline INTEGER)");
        // A deadline of 1 ms after the epoch is long past, while the other row's deadline is a
        // minute ahead, so only 'old' counts as expired.
        sqlite.execSQL("INSERT INTO chain_trace VALUES ('old', 'a', 1), ('new', 'b', " + (System.currentTimeMillis() + 60000L) + ")");
        sqlite.execSQL("CREATE TABLE statistics_report (id INTEGER PRIMARY KEY, name TEXT)");
        sqlite.execSQL("INSERT INTO statistics_report VALUES (1, 'sent'), (2, 'waiting')");
        ReportDB db = new ReportDB(new SysDBDatabase(sqlite));

        final List<TraceBean> expired = new ArrayList<>();
        // run is called directly on the test thread, and the callback collects the expired rows.
        new ExpiredTraceTask(new TraceDbHolder(db), result -> expired.addAll(result)).run();
        assertEquals(1, expired.size());
        assertEquals("old", expired.get(0).traceId);
        assertEquals("a", expired.get(0).content);

        // Deletes the row whose id is 1; the remaining count of one and the id=2 check show that
        // the waiting row stays.
        new ReportDeleteTask(db, 1).run();
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(sqlite, "statistics_report"));
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(sqlite, "statistics_report", "id=2"));
    }
}
