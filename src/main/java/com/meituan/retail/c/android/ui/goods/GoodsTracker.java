package com.meituan.retail.c.android.ui.goods;

import com.meituan.retail.c.android.report.Analytics;

/** Reports the clicks of the discount goods list: back and the cart button. */
final class GoodsTracker {

    private GoodsTracker() {
    }

    static void trackBack() {
        Analytics.reportClick("discount_goods_list_back_click");
    }

    static void trackCartClick() {
        Analytics.reportClick("discount_goods_list_cart_click");
    }
}
