/*
 * Plain data holder for one delivery address, filled by Gson through the SerializedName keys and
 * also passed around through Java serialization. The no-argument constructor seeds non-null
 * defaults. The copy constructor seeds the same defaults and then takes every field from another
 * instance. toString prints a short debug summary. Each constructor and toString first asks
 * PatchProxy whether the call is redirected; if it is, the body is skipped and
 * PatchProxy.accessDispatch runs instead.
 */
package com.meituan.retail.c.android.poi.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Locale;

public class Address implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    // serialVersionUID
    public static final long serialVersionUID = 2L;
    // 关键，id
    @Expose(deserialize = false, serialize = false)
    public long id;
    @SerializedName(value = "name")
    // 地址名称，地址POI名称
    public String name;
    @SerializedName(value = "address")
    // 地址详情
    public String address;
    @SerializedName("isDispatch")
    // 是否配送
    public int isDispatch;
    @SerializedName("houseNumber")
    // 门牌号码
    public String houseNumber;
    @SerializedName("showType")
    public int showType;
    @SerializedName("homeAddressTip")
    public String shippingAddressTip;
    @SerializedName("addressTag")
    public String addressTag;
    // Whether the home's bar names the store before the address
    @SerializedName("transportTabShowPoiName")
    public boolean transportTabShowPoiName;

    /**
     * Has no SerializedName, so Gson reads and writes it under the key "deliveryType"; both
     * constructors default it to -1 rather than 0.
     */
    public int deliveryType;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    // 地址状态
    @SerializedName("status")
    public int status;
    // 是否默认
    @SerializedName("isDefault")
    public boolean isDefault;

    /**
     * Strings start as "" rather than null, and isDispatch, showType and status start at 1, so a
     * Gson parse that omits those keys keeps these values. latitude, longitude and
     * transportTabShowPoiName keep their Java defaults of 0.0, 0.0 and false. On the redirected
     * path none of this runs, and the strings stay null.
     */
    public Address() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 11719263)) {
            this.id = 0;
            this.name = "";
            this.address = "";
            this.isDispatch = 1;
            this.houseNumber = "";
            this.showType = 1;
            this.shippingAddressTip = "";
            this.addressTag = "";
            this.isDefault = false;
            this.status = 1;
            this.deliveryType = -1;
            return;
        }
        PatchProxy.accessDispatch(objArr, this, redirect, 11719263);
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 2768835)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 2768835);
        }
        // name and address are joined with no separator: id 7, name "Tower", address "Road 1" and
        // isDispatch 1 give "{id:7, name:TowerRoad 1, dispatch:1}". Locale.US keeps the digits
        // ASCII whatever the device locale.
        return String.format(Locale.US, "{id:%d, name:%s%s, dispatch:%d}", Long.valueOf(this.id), this.name, this.address, Integer.valueOf(this.isDispatch));
    }

    public Address(@NonNull Address source) {
        Object[] objArr = {source};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, redirect, 199510)) {
            // Defaults are set first and then overwritten, so all fourteen fields end up equal to
            // source's. A null source throws.
            this.id = 0;
            this.name = "";
            this.address = "";
            this.isDispatch = 1;
            this.houseNumber = "";
            this.showType = 1;
            this.shippingAddressTip = "";
            this.addressTag = "";
            this.isDefault = false;
            this.status = 1;
            this.deliveryType = -1;
            // Every copied field is a primitive or a String, so plain assignment leaves the copy
            // sharing nothing mutable with source.
            this.id = source.id;
            this.name = source.name;
            this.address = source.address;
            this.latitude = source.latitude;
            this.longitude = source.longitude;
            this.isDispatch = source.isDispatch;
            this.houseNumber = source.houseNumber;
            this.showType = source.showType;
            this.shippingAddressTip = source.shippingAddressTip;
            this.status = source.status;
            this.isDefault = source.isDefault;
            this.deliveryType = source.deliveryType;
            this.addressTag = source.addressTag;
            this.transportTabShowPoiName = source.transportTabShowPoiName;
            return;
        }
        PatchProxy.accessDispatch(objArr, this, redirect, 199510);
    }
}
