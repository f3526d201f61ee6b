/*
 * Gson-mapped response carrying two lists, addressList of AddressPoiResult and poiList of PoiInfo,
 * which the getters return exactly as parsed; either list is null when its key is absent.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class AddressRespV2 implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("addressList")
    public List<AddressPoiResult> addressList;
    @SerializedName("poiList")
    public List<PoiInfo> poiList;

    public final List<AddressPoiResult> getAddressList() {
        return this.addressList;
    }

    public final List<PoiInfo> getPoiList() {
        return this.poiList;
    }
}
