/*
 * Gson model of one store as the server describes it: identity, city, location, delivery options,
 * pictures, contact and display text. It has no logic beyond toString, which prints a one-line
 * summary built from poiId, stockPois, poiName, cityId and address. Several fields are named
 * differently from their JSON keys, so match a payload by the SerializedName value, not the field
 * name.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class PoiInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("address")
    public String address;
    @SerializedName("addressDesc")
    public String addressDesc;
    @SerializedName("bizId")
    public long bizId;
    @SerializedName("deliveryStatus")
    public boolean canBeDelivered;
    @SerializedName("cityId")
    public long cityId;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("content")
    public String content;
    @SerializedName("deliveryRegionKey")
    public String deliveryRegionKey;
    @SerializedName("deliveryTypes")
    public List<Integer> deliveryTypes;
    @SerializedName("distance")
    public double distance;
    @SerializedName("distanceText")
    public String distanceText;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("poiLargePics")
    @Deprecated
    public List<String> poiLargePicList;
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("poiName")
    public String poiName;
    @SerializedName("poiPic")
    public List<String> poiPicList;
    @SerializedName("servicePhone")
    public String servicePhone;
    @SerializedName("stockPois")
    public String stockPois;
    @SerializedName("tag")
    public String tag;
    @SerializedName("tenantId")
    public long tenantId;
    @SerializedName("tips")
    public String tips;
    @SerializedName("realType")
    public int realType;
    @SerializedName("defaultDeliveryType")
    public int defaultDeliveryType;
    @SerializedName("poiType")
    public int poiType;
    @SerializedName("poiShowType")
    public int poiShowType;
    /** The store's words under its name on the C3 home's header. */
    @SerializedName("publicityContext")
    public String publicityContext;
    /** The store's picture on the C3 home's header. */
    @SerializedName("picUrl")
    public String picUrl;
    /** The store's delivery areas, each a ring of vertices, as the store map draws them; may be null. */
    @SerializedName("deliveryRegion")
    public List<List<DispatchAreaVertex>> deliveryRegion;

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // For example, poiId 12, stockPois "12,13", poiName "Shop", cityId 1 and address "Road 2"
        // print "{id:12, stock:12,13, name:Shop, city:1, address:Road 2}"; null strings print as
        // "null".
        return PatchProxy.isSupport(objArr, this, redirect, 14553057) ? (String) PatchProxy.accessDispatch(objArr, this, redirect, 14553057) : String.format(Locale.US, "{id:%d, stock:%s, name:%s, city:%d, address:%s}", Long.valueOf(this.poiId), this.stockPois, this.poiName, Long.valueOf(this.cityId), this.address);
    }
}
