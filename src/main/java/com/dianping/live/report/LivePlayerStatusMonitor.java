package com.dianping.live.report;

import android.util.Log;

import com.dianping.live.report.msi.IndexInfo;
import com.dianping.live.report.statistics.ReportStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches a live page's player and reports its indexes. The metrics server can't be had here, so a
 * report goes to the system log; a reported index is marked so it is not reported again.
 */
public class LivePlayerStatusMonitor {
    private static final String TAG = "LivePlayerStatusMonitor";
    private final ReportStatistics statistics = new ReportStatistics();

    public ReportStatistics getStatistics() {
        return statistics;
    }

    /** Reports an index's values with the tags; an unknown index is reported by its name alone. */
    public void report(String indexName, Map<String, String> tags) {
        Map<String, Object> report = new HashMap<>();
        report.put("index", indexName);
        report.put("tags", tags);
        IndexInfo info = statistics.getIndexInfo(indexName);
        if (info != null) {
            report.put("values", info.values);
            if (!info.errorInfo.isEmpty()) {
                report.put("errorInfo", info.errorInfo);
            }
            info.reported = true;
        }
        Log.i(TAG, report.toString());
    }
}
