package com.meituan.retail.c.android.splash;

import android.app.Activity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.retail.common.android.report.ChaoshiReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The older splash's reports, on its page (cid c_z8yn8yqf) with the splash events' bids: the
 * jump button's exposure and click as the ad's show and click, the skip as the current splash's.
 */
public final class SplashReporter {
    static final String CID = "c_z8yn8yqf";

    private SplashReporter() {
    }

    public static void reportPageView(Activity activity) {
        Statistics.getChannel().writePageView(AppUtil.generatePageInfoKey(activity), CID, null);
    }

    public static void reportSkipClick(long id) {
        ChaoshiReporter.reportClickEvent(pageKey(), CID, "b_chaoshi_4xwr7pg1_mc", params(id));
    }

    public static void reportJumpExposure(long id) {
        ChaoshiReporter.reportViewEvent(pageKey(), CID, "b_mogplp77", params(id));
    }

    public static void reportJumpClick(long id) {
        ChaoshiReporter.reportClickEvent(pageKey(), CID, "b_ey0ljize", params(id));
    }

    private static String pageKey() {
        return AppUtil.generatePageInfoKey(SplashActivity.class);
    }

    private static Map<String, Object> params(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", id);
        return params;
    }
}
