package com.meituan.retail.c.android.ui.detail;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user does on the older goods-detail page: its tabs, share button and arrival
 * reminder. The page's statistics info (the presenter's sku and goods values) goes with each.
 */
public final class DetailStatistics {

    private DetailStatistics() {
    }

    private static Map<String, Object> values(Map<String, Object> info) {
        return info == null ? new HashMap<String, Object>() : new HashMap<>(info);
    }

    public static void reportClick(String bid, Map<String, Object> info) {
        Analytics.reportClick(bid, values(info));
    }

    public static void reportView(String bid, Map<String, Object> info) {
        Analytics.reportView(bid, values(info));
    }

    public static void reportShareClick(Map<String, Object> info, int goodsType) {
        Map<String, Object> values = values(info);
        values.put("type", goodsType);
        Analytics.reportClick("goods_detail_share_click", values);
    }

    public static void trackSubscription() {
        Analytics.reportClick("goods_detail_subscription_click");
    }

    public static void trackCancelSubscription() {
        Analytics.reportClick("goods_detail_cancel_subscription_click");
    }
}
