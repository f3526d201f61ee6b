package com.meituan.retail.c.android.ui.detail.floating.promotion;

import android.content.Context;

/**
 * The promotion layer under the name the older route action opens it by: the goods-detail
 * promotion layer, started for one SKU at one POI.
 */
public class PromotionActivity extends com.meituan.retail.c.android.goodsdetail.ui.floating.promotion.PromotionActivity {

    public static void start(Context context, long skuId, long poiId) {
        launch(context, skuId, poiId);
    }
}
