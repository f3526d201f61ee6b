/*
 * Gson model for a POI location response. It carries the candidate POIs, the user's saved shipping
 * addresses, one suggested address, a location name and type, a tip text and a banner URL.
 */
package com.meituan.retail.c.android.poi.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class PoiLocation implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("poiViews")
    public List<PoiInfo> poiInfoList;

    @SerializedName("addressList")
    public List<ShippingAddress> shippingAddressList;

    @SerializedName("address")
    public ShippingAddress suggestedShippingAddress;

    @SerializedName("location")
    public String shippingAddressName;

    @SerializedName("locationType")
    public int locationType;

    /**
     * The initializer gives true whenever the object is built through its no-arg constructor and
     * the JSON has no "sameScope" key.
     */
    @SerializedName("sameScope")
    public boolean isSameScope = true;

    @SerializedName("tip")
    public String tip;

    @SerializedName("banner")
    public String bannerUrl;
}
