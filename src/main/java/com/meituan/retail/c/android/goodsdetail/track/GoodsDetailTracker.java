package com.meituan.retail.c.android.goodsdetail.track;

import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the goods-detail similar-goods module shows: its "more" link and each goods item,
 * under the sku whose detail page shows them (sourceId).
 */
public final class GoodsDetailTracker {

    private GoodsDetailTracker() {
    }

    public static void trackHeaderMoreView(View view, long sourceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("source_sku_id", sourceId);
        Analytics.reportView("goods_detail_similar_more", params);
    }

    public static void trackGoodsView(View view, int position, long sourceId, long skuId) {
        Map<String, Object> params = new HashMap<>();
        params.put("source_sku_id", sourceId);
        params.put("index", position);
        params.put("sku_id", skuId);
        Analytics.reportView("goods_detail_similar_goods", params);
    }
}
