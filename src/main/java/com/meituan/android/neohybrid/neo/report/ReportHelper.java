package com.meituan.android.neohybrid.neo.report;

import java.util.Map;

/** Reports an event of the hybrid container by its id, with no page to go with it. */
public final class ReportHelper {

    private ReportHelper() {
    }

    public static void report(String bid, Map<String, Object> values) {
        ErrorReport.report(bid, "", values);
    }
}
