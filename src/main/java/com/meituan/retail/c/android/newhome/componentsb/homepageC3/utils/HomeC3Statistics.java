package com.meituan.retail.c.android.newhome.componentsb.homepageC3.utils;

import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.Collections;

/** Exposure and click reports of the C3 home's address header ("_mv" an exposure, "_mc" a click). */
public final class HomeC3Statistics {
    private HomeC3Statistics() {
    }

    public static void reportHeaderExposure(View header) {
        Analytics.reportView("b_home_c3_address_header_mv", Collections.<String, Object>emptyMap());
    }

    public static void reportShareAddressExposure(View shareAddress) {
        Analytics.reportView("b_home_c3_share_address_mv", Collections.<String, Object>emptyMap());
    }

    public static void reportHeaderClick() {
        Analytics.reportClick("b_home_c3_address_header_mc", Collections.<String, Object>emptyMap());
    }
}
