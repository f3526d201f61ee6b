/*
 * Static reporting helpers for the food market page. The scene id and trace id live in static
 * fields shared by every caller, so they must be set before any report that should carry them;
 * until then sceneId is -1. Each report starts from a fresh map holding these two values and adds
 * its own keys before passing it to Analytics.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket;

import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketGoodsItem;
import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The food market page's reports, each carrying the scene shown and the trace of its last load:
 * tabs shown and tapped, goods shown, and the share button.
 */
public final class FoodMarketStatistics {
    /**
     * Process-wide: a second page setting its scene overwrites the first page's value for all
     * later reports.
     */
    private static long sceneId = -1;
    private static String traceId = "";

    private FoodMarketStatistics() {
    }

    public static void setSceneId(long id) {
        sceneId = id;
    }

    public static void setTraceId(String id) {
        traceId = id;
    }

    private static Map<String, Object> values() {
        Map<String, Object> values = new HashMap<>();
        values.put("scene_id", sceneId);
        values.put("trace_id", traceId);
        return values;
    }

    public static void reportTabClick(String tabName, int index) {
        Map<String, Object> values = values();
        values.put("tab_name", tabName);
        values.put("index", index);
        Analytics.reportClick("b_food_market_tab_mc", values);
    }

    public static void reportTabExposure(String tabName, int index) {
        Map<String, Object> values = values();
        values.put("tab_name", tabName);
        values.put("index", index);
        Analytics.reportView("b_food_market_tab_mv", values);
    }

    /**
     * The index is whatever the caller passes; GoodsItemBinder passes the adapter position, which
     * counts header and tab rows.
     */
    public static void reportGoodsExposure(FoodMarketGoodsItem item, int index, boolean retry) {
        Map<String, Object> values = values();
        values.put("sku_id", item.skuId);
        values.put("category_name", item.categoryName);
        values.put("index", index);
        values.put("retry", retry);
        Analytics.reportView("b_food_market_goods_mv", values);
    }

    public static void reportShareClick() {
        Analytics.reportClick("b_food_market_share_mc", values());
    }
}
