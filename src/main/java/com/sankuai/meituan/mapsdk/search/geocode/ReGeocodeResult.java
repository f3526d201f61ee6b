package com.sankuai.meituan.mapsdk.search.geocode;

import com.google.gson.annotations.SerializedName;

/** The address a reverse geocode found for a point. */
public final class ReGeocodeResult {
    @SerializedName("status")
    private int status;
    @SerializedName("regeocode")
    private Geocode regeocode;

    public int getStatus() {
        return status;
    }

    public Geocode getRegeocode() {
        return regeocode;
    }
}
