/*
 * Gson-mapped, serializable point of a dispatch area, holding longitude and latitude that can be
 * turned into an AMap LatLng.
 */
package com.meituan.retail.c.android.poi.model;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DispatchAreaVertex implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("latitude")
    public double latitude;

    public DispatchAreaVertex() {
    }

    public LatLng toLatLng() {
        // LatLng takes latitude first, so the fields are passed in the reverse of their
        // declaration order.
        return new LatLng(latitude, longitude);
    }
}
