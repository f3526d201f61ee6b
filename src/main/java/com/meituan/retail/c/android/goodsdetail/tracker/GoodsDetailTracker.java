package com.meituan.retail.c.android.goodsdetail.tracker;

import com.meituan.retail.c.android.report.Analytics;

/**
 * Reports the goods-detail floating pages (the promotion layer) as they open and close.
 */
public final class GoodsDetailTracker {

    private GoodsDetailTracker() {
    }

    public static void onPageCreate() {
        Analytics.recordPageView("goods_detail_page_create");
    }

    public static void onPageDestroy() {
        Analytics.sendEvent("goods_detail_page_destroy");
    }
}
