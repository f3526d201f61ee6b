/*
 * Extends MtLocation with city, address, poi name and service-area fields, which Gson maps under
 * the same keys as LocationSnapshot, alongside the coordinates MtLocation holds. Both constructors
 * start cityId at -1: one passes an existing MtLocation to the parent constructor, and the other
 * passes the string "retail". hasCoordinates tells whether the latitude and longitude pair differs
 * from 0.0, 0.0.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetailLocation extends MtLocation {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("address")
    public String address;
    @SerializedName("cityId")
    public long cityId;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("poiName")
    public String poiName;
    @SerializedName("inServiceArea")
    public boolean inServiceArea;

    /**
     * What super(location) takes from location is decided by MtLocation. This constructor then
     * sets only cityId, leaving address, cityName and poiName null and inServiceArea false; if
     * PatchProxy dispatches instead, cityId is not set here.
     */
    public RetailLocation(MtLocation location) {
        super(location);
        Object[] objArr = {location};
        ChangeQuickRedirect changeQuickRedirect = RetailLocation.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 14209795)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 14209795);
            return;
        }
        this.cityId = -1;
    }

    public RetailLocation() {
        super("retail");
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = RetailLocation.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 11960964)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 11960964);
            return;
        }
        this.cityId = -1;
    }

    public final boolean isInServiceArea() {
        return this.inServiceArea;
    }

    public final void setInServiceArea(boolean inServiceArea) {
        this.inServiceArea = inServiceArea;
    }

    public final long getCityId() {
        return this.cityId;
    }

    public final void setCityId(long cityId) {
        // The value is stored only when no redirect is taken; -1 is the no-city value that both
        // constructors use.
        Object[] objArr = {new Long(cityId)};
        ChangeQuickRedirect changeQuickRedirect = RetailLocation.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 5303034)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 5303034);
        } else {
            this.cityId = cityId;
        }
    }

    public final String getCityName() {
        return this.cityName;
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getPoiName() {
        return this.poiName;
    }

    public final void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public final boolean hasCoordinates() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = RetailLocation.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 15215828)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 15215828);
        }
        // Only the exact pair 0.0, 0.0 counts as missing: latitude 0.0 with longitude 116.4
        // returns true, while a real point at 0, 0 would return false.
        if (getLatitude() == 0.0d && getLongitude() == 0.0d) {
            return false;
        }
        return true;
    }
}
