/*
 * Sends the address chooser's click events through Analytics, each under its own fixed event id;
 * the nearby and saved-address clicks add their values in a map.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/** Click reports of the address chooser. */
final class OrderStatusPusher {
    /**
     * Has only static methods and no instances.
     */
    private OrderStatusPusher() {
    }

    static void reportShowMoreClick() {
        Analytics.reportClick("b_choose_address_more_mc");
    }

    static void reportAddAddressClick() {
        Analytics.reportClick("b_choose_address_add_mc");
    }

    static void reportSearchClick() {
        Analytics.reportClick("b_choose_address_search_mc");
    }

    static void reportNearbyAddressClick(int isDispatch) {
        Map<String, Object> values = new HashMap<>();
        values.put("is_dispatch", isDispatch);
        Analytics.reportClick("b_choose_address_nearby_mc", values);
    }

    /**
     * index, address_id and is_dispatch go as ints under those keys.
     */
    static void reportShippingAddressClick(int index, int addressId, int isDispatch) {
        Map<String, Object> values = new HashMap<>();
        values.put("index", index);
        values.put("address_id", addressId);
        values.put("is_dispatch", isDispatch);
        Analytics.reportClick("b_choose_address_saved_mc", values);
    }
}
