/*
 * Describes one point of interest, either read by Gson or built by hand from an id and name or
 * from a name and coordinates. Its delivery area is a list of vertex lists. getDeliveryRegion
 * returns that list with null replaced by an empty list. toPoiOnMapParam passes the raw field,
 * together with the name and coordinates, to a new PoiOnMapParam. toString prints a one-line
 * Locale.US summary.
 */
package com.meituan.retail.c.android.poi.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PoiInfo implements Serializable {
    public static final int STATUS_ALL = 1;
    public static final int STATUS_UNKNOW = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("address")
    public String address;
    /**
     * Read from the deliveryStatus key, and both constructors set it to true.
     */
    @SerializedName("deliveryStatus")
    public boolean canBeDelivered;
    @SerializedName("cityId")
    public long cityId;
    public String couponSwitchAddress;
    @SerializedName("deliveryRegion")
    public List<List<DispatchAreaVertex>> deliveryRegion;
    @SerializedName("distance")
    public double distance;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("openingTime")
    public List<TimePeriod> openingTimeList;
    @SerializedName("poiName")
    public String poiName;
    public PoiConfigItem poiConfig;
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("poiLargePics")
    public List<String> poiLargePicList;
    @SerializedName("poiPic")
    public List<String> poiPicList;
    @SerializedName("poiType")
    public int poiType;
    @SerializedName("realType")
    public int realType;
    @SerializedName("servicePhone")
    public String servicePhone;
    @SerializedName("status")
    public int status;
    @SerializedName("stockPois")
    public String stockPois;
    @SerializedName("tips")
    public String tips;

    public PoiInfo(long poiId, String name) {
        // When patched, the return skips the assignments, so canBeDelivered stays false, poiId
        // stays 0 and poiName stays null.
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), name}, this, changeQuickRedirect, false, "f4c0de9101962bbeb225204b0d33bc62", 4611686018427387904L, new Class[]{Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), name}, this, changeQuickRedirect, false, "f4c0de9101962bbeb225204b0d33bc62", new Class[]{Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        this.canBeDelivered = true;
        this.poiId = poiId;
        this.poiName = name;
    }

    /**
     * Uses name for both poiName and address, and poiId stays 0.
     */
    public PoiInfo(String name, double latitude, double longitude) {
        if (PatchProxy.isSupport(new Object[]{name, new Double(latitude), new Double(longitude)}, this, changeQuickRedirect, false, "1ec92eafd47f8d3f7a990f92d9bcc0be", 4611686018427387904L, new Class[]{String.class, Double.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name, new Double(latitude), new Double(longitude)}, this, changeQuickRedirect, false, "1ec92eafd47f8d3f7a990f92d9bcc0be", new Class[]{String.class, Double.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        this.canBeDelivered = true;
        this.poiName = name;
        this.address = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Copies four fields into a new PoiOnMapParam. deliveryRegion is passed as the same list
     * object, and a null field stays null there, unlike in getDeliveryRegion.
     */
    public PoiOnMapParam toPoiOnMapParam() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e7a6ab9fcf03ce3031742538aa519145", 4611686018427387904L, new Class[0], PoiOnMapParam.class)) {
            return (PoiOnMapParam) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e7a6ab9fcf03ce3031742538aa519145", new Class[0], PoiOnMapParam.class);
        }
        PoiOnMapParam param = new PoiOnMapParam();
        param.poiName = this.poiName;
        param.latitude = this.latitude;
        param.longitude = this.longitude;
        param.deliveryRegion = this.deliveryRegion;
        return param;
    }

    /**
     * A null field yields Collections.emptyList(), which throws UnsupportedOperationException on
     * add. Otherwise the field's own list comes back, so changes made through it reach this
     * object.
     */
    public List<List<DispatchAreaVertex>> getDeliveryRegion() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6bf5227bc3ad9c81424bc041bcecd8ab", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6bf5227bc3ad9c81424bc041bcecd8ab", new Class[0], List.class);
        }
        return this.deliveryRegion == null ? Collections.emptyList() : this.deliveryRegion;
    }

    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ecf34fe72eebba299f1aad7753c63174", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ecf34fe72eebba299f1aad7753c63174", new Class[0], String.class);
        }
        // For example, poiId 10, stockPois 7, poiName Shop, status 1, cityId 2 and address X print
        // {id:10, stock:7, name:Shop, status:1, city:2, address:X}. Null strings print as null.
        return String.format(Locale.US, "{id:%d, stock:%s, name:%s, status:%d, city:%d, address:%s}", new Object[]{Long.valueOf(this.poiId), this.stockPois, this.poiName, Integer.valueOf(this.status), Long.valueOf(this.cityId), this.address});
    }
}
