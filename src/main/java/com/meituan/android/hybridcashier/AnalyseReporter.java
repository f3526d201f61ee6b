package com.meituan.android.hybridcashier;

import android.content.Context;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.util.Map;

/**
 * The hybrid cashier page's analytics: events the page sends through its report bridge, and the
 * page's load status.
 */
public final class AnalyseReporter {

    private AnalyseReporter() {
    }

    /** An event of the page, under the name of the screen that shows it. */
    public static void report(String bid, Context context, Map<String, ?> values) {
        com.meituan.android.pay.common.analyse.AnalyseReporter.reportEvent(bid, values, context.getClass().getName());
    }

    /** The status the hybrid page reports of itself. */
    public static void reportHybridStatus(String status) {
        CatReporter.report("hybridStatus", status);
    }
}
