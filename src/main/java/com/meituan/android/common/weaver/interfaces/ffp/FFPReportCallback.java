/*
 * Pairs building a JSON report with receiving a report through onReport.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import org.json.JSONObject;

public interface FFPReportCallback {

    JSONObject buildReport();

    void onReport(JSONObject report);
}
