package com.meituan.retail.c.android.category.addon;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the clicks of the add-on goods page: a price range (its index, 0 for no limit) and the
 * cart button, whose event tells which add-on flow the page runs.
 */
final class AddOnAnalytics {

    private AddOnAnalytics() {
    }

    private static Map<String, Object> value(String key, int value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    static void clickPriceSpace(int index) {
        Analytics.reportClick("add_on_price_space_click", value("index", index));
    }

    static void clickCartAddOn(int selectedCount) {
        Analytics.reportClick("add_on_cart_click", value("num_id", selectedCount));
    }

    static void clickCartFullAddOn() {
        Analytics.reportClick("full_add_on_cart_click", new HashMap<>());
    }

    static void clickCartDefault(int priceIndex) {
        Analytics.reportClick("fare_add_on_cart_click", value("index", priceIndex));
    }
}
