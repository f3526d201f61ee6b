package com.meituan.retail.c.android.goodsdetail.statistics;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user does on the goods-detail page: its title bar, tabs, footer and panels.
 */
public final class GoodsDetailTracker {

    private GoodsDetailTracker() {
    }

    private static Map<String, Object> sku(long skuId) {
        Map<String, Object> values = new HashMap<>();
        values.put("sku_id", skuId);
        return values;
    }

    public static void reportShoppingCartClick() {
        Analytics.reportClick("goods_detail_shopping_cart_click");
    }

    /** The spec selector's confirm: the goods, its spu, the restock strategy and where the user came from. */
    public static void trackGoodsDetail(long skuId, long spuId, String strategy, String referPageModule, long thirdCategoryId, int typeId) {
        Map<String, Object> values = sku(skuId);
        values.put("spu_id", spuId);
        values.put("strategy", strategy);
        values.put("refer_page_module", referPageModule);
        values.put("refer_tertiary_id", thirdCategoryId);
        values.put("type_id", typeId);
        Analytics.reportClick("goods_detail_add_to_cart_click", values);
    }

    public static void trackBackClick(long skuId) {
        Analytics.reportClick("goods_detail_back_click", sku(skuId));
    }

    public static void trackPoiSwitchClick() {
        Analytics.reportClick("goods_detail_poi_switch_click");
    }

    /** A tab that the content's scrolling selected. */
    public static void trackTab(String tabType, long skuId) {
        Map<String, Object> values = sku(skuId);
        values.put("tab", tabType);
        Analytics.reportView("goods_detail_tab_view", values);
    }

    /** A tab that the user clicked. */
    public static void trackTabClick(String tabType, Map<String, Object> trackData) {
        Map<String, Object> values = new HashMap<>(trackData);
        values.put("tab", tabType);
        Analytics.reportClick("goods_detail_tab_click", values);
    }

    public static void trackShareClick(Map<String, Object> trackData, int shareType) {
        Map<String, Object> values = new HashMap<>(trackData);
        values.put("type", shareType);
        Analytics.reportClick("goods_detail_share_click", values);
    }

    public static void trackServiceDescClick(long skuId) {
        Analytics.reportClick("goods_detail_service_desc_click", sku(skuId));
    }

    public static void trackInvitationShare(long skuId, int type) {
        Map<String, Object> values = sku(skuId);
        values.put("type", type);
        Analytics.reportView("goods_detail_invitation_share_view", values);
    }

    public static void trackOfflineClick(long skuId) {
        Analytics.reportClick("goods_detail_offline_buy_click", sku(skuId));
    }

    public static void trackAddToCartExposure() {
        Analytics.reportView("goods_detail_add_to_cart_view", new HashMap<String, Object>());
    }

    /** The new goods-detail page's names for trackTab, trackBackClick and trackInvitationShare. */
    public static void reportTabSelected(String tabType, long skuId) {
        trackTab(tabType, skuId);
    }

    public static void reportBackClick(long skuId) {
        trackBackClick(skuId);
    }

    public static void reportShareInvitationShow(long skuId, int type) {
        trackInvitationShare(skuId, type);
    }

    /** An add to the cart that the cart confirmed, with the request and strategy that led to the goods. */
    public static void reportAddToCartSuccess(long skuId, String requestId, String strategy, String referPageModule, long thirdCategoryId, int typeId) {
        Map<String, Object> values = sku(skuId);
        values.put("request_id", requestId);
        values.put("strategy", strategy);
        values.put("refer_page_module", referPageModule);
        values.put("refer_tertiary_id", thirdCategoryId);
        values.put("type_id", typeId);
        Analytics.reportClick("goods_detail_add_to_cart_success", values);
    }
}
