package com.sankuai.meituan.mapsdk.search.locate;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.search.geocode.Geocode;

/** Where an IP address is: the place found for it. */
public final class IPLocateResult {
    @SerializedName("status")
    private int status;
    @SerializedName("result")
    private Geocode result;

    public int getStatus() {
        return status;
    }

    public Geocode getResult() {
        return result;
    }
}
