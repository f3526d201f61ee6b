package com.meituan.retail.c.android.ui.detail;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/** Reports what the user does on the older goods-detail page: back, the service layer, the invitation and the footer. */
public final class GoodsDetailTracker {

    private GoodsDetailTracker() {
    }

    private static Map<String, Object> sku(long skuId) {
        Map<String, Object> values = new HashMap<>();
        values.put("sku_id", skuId);
        return values;
    }

    public static void trackGoBack(long skuId) {
        Analytics.reportClick("goods_detail_back_click", sku(skuId));
    }

    public static void trackServiceDesc(long skuId) {
        Analytics.reportClick("goods_detail_service_desc_click", sku(skuId));
    }

    /** The invitation entry of the title bar, of the given invitation type (-1: none). */
    public static void trackInvitation(long skuId, int type) {
        Map<String, Object> values = sku(skuId);
        values.put("type", type);
        Analytics.reportView("goods_detail_invitation_share_view", values);
    }

    /** The online footer's button: the page's values, the restock strategy and where the user came from. */
    public static void trackAddToCart(long skuId, Map<String, Object> trackingInfo, String strategy, String referPageModule) {
        Map<String, Object> values = trackingInfo == null ? sku(skuId) : new HashMap<>(trackingInfo);
        values.put("sku_id", skuId);
        values.put("strategy", strategy);
        values.put("refer_page_module", referPageModule);
        Analytics.reportClick("goods_detail_add_to_cart_click", values);
    }

    public static void trackOnlineFooterExposure() {
        Analytics.trackView("goods_detail_online_footer_view");
    }
}
