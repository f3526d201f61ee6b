/*
 * Holds a location summary that Gson reads and writes under the keys address, cityId, cityName,
 * inServiceArea and poiName, and exposes it through read-only getters.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class LocationSnapshot {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("address")
    public String address;

    @SerializedName("cityId")
    public long cityId;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("inServiceArea")
    public boolean inServiceArea;

    @SerializedName("poiName")
    public String poiName;

    /**
     * Gson uses this no-argument constructor, so a key missing from JSON leaves its string as ""
     * and cityId as -1 rather than 0. When PatchProxy reports a redirect, the dispatched code runs
     * instead and these defaults are not set here.
     */
    public LocationSnapshot() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = LocationSnapshot.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13728723)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13728723);
            return;
        }
        this.poiName = "";
        this.cityId = -1;
        this.cityName = "";
        this.address = "";
    }

    public final boolean isInServiceArea() {
        return this.inServiceArea;
    }

    public final long getCityId() {
        return this.cityId;
    }

    public final String getCityName() {
        return this.cityName;
    }

    public final String getAddress() {
        return this.address;
    }
}
