/*
 * Builds a parameter map for each filter-panel event and sends it through Analytics under a fixed
 * event name. Every map starts from params, which holds category_id and poi_id (the storeId
 * argument). Price select and deselect add the price text and index. Option events add the option
 * name, and option select and deselect also add the item value and both indexes. Show goes out as
 * a view event, scroll as a plain report with params, and the rest as clicks.
 */
package com.meituan.retail.c.android.category.list.multiopt;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user does in the category filter panel (MultiOptionView): every event carries
 * the category and store the panel filters, and the option or price acted on where there is one.
 */
public final class MultiOptTracker {

    private MultiOptTracker() {
    }

    /**
     * Returns a new map on each call, so callers can add keys without touching other events' maps.
     */
    private static Map<String, Object> params(long categoryId, long storeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", categoryId);
        // The store is reported under the key poi_id, not under a store key.
        params.put("poi_id", storeId);
        return params;
    }

    public static void trackShow(long categoryId, long storeId) {
        Analytics.reportView("multi_opt_show", params(categoryId, storeId));
    }

    public static void trackDismiss(long categoryId, long storeId) {
        Analytics.reportClick("multi_opt_dismiss", params(categoryId, storeId));
    }

    public static void trackReset(long categoryId, long storeId) {
        Analytics.reportClick("multi_opt_reset", params(categoryId, storeId));
    }

    public static void trackClose(long categoryId, long storeId) {
        Analytics.reportClick("multi_opt_close", params(categoryId, storeId));
    }

    /**
     * Scroll is the only event sent with reportWithParams rather than as a click or a view.
     */
    public static void trackScroll(long categoryId, long storeId) {
        Analytics.reportWithParams("multi_opt_scroll", params(categoryId, storeId));
    }

    public static void trackPriceInput(long categoryId, long storeId) {
        Analytics.reportClick("multi_opt_price_input", params(categoryId, storeId));
    }

    /**
     * Select and deselect build the same map and differ only in the event name.
     */
    public static void trackPriceSelect(String priceText, int index, long categoryId, long storeId) {
        Analytics.reportClick("multi_opt_price_select", price(priceText, index, categoryId, storeId));
    }

    public static void trackPriceDeselect(String priceText, int index, long categoryId, long storeId) {
        Analytics.reportClick("multi_opt_price_deselect", price(priceText, index, categoryId, storeId));
    }

    /**
     * Expand and collapse carry the option name but no index or item value, unlike option select
     * and deselect.
     */
    public static void trackOptionExpand(String optionName, long categoryId, long storeId) {
        Map<String, Object> params = params(categoryId, storeId);
        params.put("option_name", optionName);
        Analytics.reportClick("multi_opt_option_expand", params);
    }

    public static void trackOptionCollapse(String optionName, long categoryId, long storeId) {
        Map<String, Object> params = params(categoryId, storeId);
        params.put("option_name", optionName);
        Analytics.reportClick("multi_opt_option_collapse", params);
    }

    public static void trackOptionSelect(String optionName, String itemValue, int itemIndex, int optionIndex,
            long categoryId, long storeId) {
        Analytics.reportClick("multi_opt_option_select", option(optionName, itemValue, itemIndex, optionIndex, categoryId, storeId));
    }

    public static void trackOptionDeselect(String optionName, String itemValue, int itemIndex, int optionIndex,
            long categoryId, long storeId) {
        Analytics.reportClick("multi_opt_option_deselect", option(optionName, itemValue, itemIndex, optionIndex, categoryId, storeId));
    }

    private static Map<String, Object> price(String priceText, int index, long categoryId, long storeId) {
        Map<String, Object> params = params(categoryId, storeId);
        params.put("price", priceText);
        params.put("index", index);
        return params;
    }

    /**
     * The two positions go under separate keys: itemIndex as index, the same key the price events
     * use for their index, and optionIndex as option_index.
     */
    private static Map<String, Object> option(String optionName, String itemValue, int itemIndex, int optionIndex,
            long categoryId, long storeId) {
        Map<String, Object> params = params(categoryId, storeId);
        params.put("option_name", optionName);
        params.put("item_value", itemValue);
        params.put("index", itemIndex);
        params.put("option_index", optionIndex);
        return params;
    }
}
