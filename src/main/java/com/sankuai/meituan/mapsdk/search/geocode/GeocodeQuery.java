/*
 * Builds a geocode request whose fields Gson writes under the names key, address and city; key and
 * address are required up front, city is optional.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.search.core.BaseQuery;

/** A geocode request: the address to find, optionally within a city, under the caller's key. */
public final class GeocodeQuery extends BaseQuery {
    @SerializedName("key")
    private String key;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;

    public GeocodeQuery(@NonNull String key, @NonNull String address) {
        this.key = key;
        this.address = address;
    }

    public String getKey() {
        return key;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns this so calls can chain; with city left null, Gson omits it from the JSON by
     * default.
     */
    public GeocodeQuery setCity(String city) {
        this.city = city;
        return this;
    }
}
