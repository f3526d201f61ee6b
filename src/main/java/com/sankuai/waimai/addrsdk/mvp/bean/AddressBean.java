package com.sankuai.waimai.addrsdk.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shipping address as the address service sends it. Its map coordinates may come scaled by
 * 1e6; s() and t() read them as sent, J() and K() set them in degrees.
 */
public class AddressBean implements Serializable {
    @SerializedName("sub_map_lng")
    private double subMapLng;
    @SerializedName("sub_map_lat")
    private double subMapLat;
    @SerializedName("is_locked")
    private int locked;

    /** The map longitude as sent. */
    public double s() {
        return subMapLng;
    }

    /** The map latitude as sent. */
    public double t() {
        return subMapLat;
    }

    public void J(double lng) {
        this.subMapLng = lng;
    }

    public void K(double lat) {
        this.subMapLat = lat;
    }

    public boolean isLocked() {
        return locked == 1;
    }
}
