package com.sankuai.xm.monitor.trace.repository;

import com.sankuai.xm.monitor.report.db.ReportDB;

/** Where the kept traces are stored: the monitor's database. */
public final class TraceDbHolder {
    public final ReportDB dbProvider;

    public TraceDbHolder(ReportDB dbProvider) {
        this.dbProvider = dbProvider;
    }
}
