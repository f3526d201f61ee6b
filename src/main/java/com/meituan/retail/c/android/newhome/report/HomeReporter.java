package com.meituan.retail.c.android.newhome.report;

import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.Collections;

/** Reports of home page B itself: the search box's words shown and tapped, and a failed load. */
public final class HomeReporter {
    private HomeReporter() {
    }

    public static void reportSearchTipView(View view, String searchTip) {
        Analytics.reportView("b_home_b_search_tip_mv", Collections.singletonMap("title", searchTip));
    }

    public static void reportSearchTipClick(String searchTip) {
        Analytics.reportClick("b_home_b_search_tip_mc", Collections.singletonMap("title", searchTip));
    }

    public static void reportLoadFailed() {
        Analytics.sendEvent("b_home_b_load_failed");
    }
}
