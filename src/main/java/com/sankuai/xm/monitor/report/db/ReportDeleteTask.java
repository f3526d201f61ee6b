/*
 * Deletes the statistics_report row whose id equals reportId, as a Runnable that holds the
 * database and id it needs.
 */
package com.sankuai.xm.monitor.report.db;

import com.sankuai.xm.base.db.BaseDatabase;
import com.sankuai.xm.base.systemdb.SysDBDatabase;

public final class ReportDeleteTask implements Runnable {
    public final ReportDB database;
    public final int reportId;

    @Override
    public final void run() {
        final BaseDatabase db = database.getDatabase();
        // When getDatabase returns null, nothing is deleted; otherwise the id is bound as the
        // string argument for id=?.
        if (db == null) {
            return;
        }
        ((SysDBDatabase) db).delete("statistics_report", "id=?", new String[]{"" + reportId});
    }

    public ReportDeleteTask(ReportDB reportDB, final int id) {
        database = reportDB;
        reportId = id;
    }
}
