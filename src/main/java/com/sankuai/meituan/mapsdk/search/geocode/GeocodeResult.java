/*
 * Receives a geocode response that Gson fills from its status and geocodes fields.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The places a geocode found for an address. */
public final class GeocodeResult {
    @SerializedName("status")
    private int status;
    @SerializedName("geocodes")
    private List<Geocode> geocodes;

    public int getStatus() {
        return status;
    }

    /**
     * Null when the response has no geocodes field.
     */
    public List<Geocode> getGeocodes() {
        return geocodes;
    }
}
