package com.meituan.retail.c.android.newhome.components.oftenbuy;

import com.meituan.retail.c.android.report.Analytics;

/** Reports that the user left the often-bought page by going back. */
public final class PageExitTracker {
    private PageExitTracker() {
    }

    public static void report() {
        Analytics.reportClick("b_often_buy_back_mc");
    }
}
