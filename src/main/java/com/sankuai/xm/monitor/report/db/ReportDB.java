package com.sankuai.xm.monitor.report.db;

import com.sankuai.xm.base.db.BaseDatabase;

/** The database the statistics reports wait in until they are sent. */
public class ReportDB {
    private final BaseDatabase database;

    public ReportDB(BaseDatabase database) {
        this.database = database;
    }

    /** The database, or null when it could not be opened. */
    public BaseDatabase getDatabase() {
        return database;
    }
}
