/*
 * Holds one JSON result that Gson fills from the keys address, hitPoiId and poiIdList; with no
 * explicit constructor, absent keys leave hitPoiId at 0 and the other two null.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public final class AddressPoiResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("address")
    public ShippingAddress address;
    @SerializedName("hitPoiId")
    public long hitPoiId;
    @SerializedName("poiIdList")
    public List<Long> poiIdList;

    public final ShippingAddress getAddress() {
        return this.address;
    }
}
