/*
 * Holds the type for one past delivery address, read field by field from a JSON object.
 */
package com.sankuai.waimai.foundation.location.v2;

import org.json.JSONObject;

import java.io.Serializable;

/** The user's past delivery addresses. */
public final class WmHistoryAddressList {
    private WmHistoryAddressList() {
    }

    /** One past address: its id, text and place. */
    public static class SimpleAddressItem implements Serializable {
        public long id;
        public String address;
        public double latitude;
        public double longitude;

        public static SimpleAddressItem fromJson(JSONObject json) {
            SimpleAddressItem item = new SimpleAddressItem();
            // Missing or unreadable fields fall back to defaults instead of throwing: id 0,
            // address "", latitude and longitude 0.
            item.id = json.optLong("id");
            item.address = json.optString("address");
            item.latitude = json.optDouble("latitude", 0);
            item.longitude = json.optDouble("longitude", 0);
            return item;
        }
    }
}
