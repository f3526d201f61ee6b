/*
 * Holds one rider position, parsed from the answer's latitude and longitude keys;
 * OrderDeliveryInfo keeps a list of these.
 */
package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One position of an order's rider.
 */
public class RiderTrace implements Serializable {
    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;
}
