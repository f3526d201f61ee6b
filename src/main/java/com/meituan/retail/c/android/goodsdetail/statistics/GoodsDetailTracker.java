package com.meituan.retail.c.android.goodsdetail.statistics;

import com.meituan.retail.c.android.report.Analytics;

/**
 * Reports what the user does on the goods-detail title bar.
 */
public final class GoodsDetailTracker {

    private GoodsDetailTracker() {
    }

    public static void reportShoppingCartClick() {
        Analytics.reportClick("goods_detail_shopping_cart_click");
    }
}
