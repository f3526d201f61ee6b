package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The self-pickup point of an order preview, which the preview opens on the map.
 */
public class PreviewTakeout implements Serializable {
    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("address")
    public String address;
}
