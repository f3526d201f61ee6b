/*
 * Reports a home-page view event, keying the page info on the main activity class from
 * MainActivityLauncher.
 */
package com.meituan.retail.core.android.newhome.report;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.meituan.retail.common.android.report.ChaoshiReporter;

/**
 * 首页监控上报
 */
public final class PageReporter {
    public static void report() {
        ChaoshiReporter.reportDefaultView(AppUtil.generatePageInfoKey(MainActivityLauncher.getActivityClass()), "b_RKr7f");
    }
}
