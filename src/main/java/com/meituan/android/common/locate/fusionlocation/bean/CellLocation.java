/*
 * Holds a cell-based position whose fields Gson fills by the names latitude, longitude, accuracy
 * and type, and exposes them through getters; the coordinate type string is reduced to an integer
 * code.
 */
package com.meituan.android.common.locate.fusionlocation.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class CellLocation {

    private static final String COORD_TYPE_84 = "WGS84";
    private static final String COORD_TYPE_02 = "GCJ02";

    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("accuracy")
    private int accuracy = Integer.MIN_VALUE;
    @SerializedName("type")
    private String coordType = "";

    public int getAccuracy() {
        return accuracy;
    }

    // 0 for WGS84, 1 otherwise
    public int getCoordType() {
        // TextUtils.equals accepts null, so any value other than exactly "WGS84" maps to 1,
        // including "GCJ02", empty or null.
        return TextUtils.equals(coordType, COORD_TYPE_84)
                ? 0 : 1;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
