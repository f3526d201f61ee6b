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

    /** Page A's load has ended, with its first screen or its error. */
    public static void trackHomeLoaded() {
        Analytics.reportView("b_home_page_load_mv", null);
    }
}
