package com.meituan.retail.c.android.newhome.statistics;

import com.meituan.retail.c.android.report.Analytics;

/** Click reports of the home's title bar. */
public final class HomeTracker {
    private HomeTracker() {
    }

    public static void trackLocationClick() {
        Analytics.reportClick("b_home_title_location_mc");
    }

    public static void trackSearchClick() {
        Analytics.reportClick("b_home_title_search_mc");
    }
}
