package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A coupon on the coupon add-on page: how much it takes off, from what amount, and until when.
 */
public class CouponGoods implements Serializable {

    @SerializedName("couponId")
    public long couponId;

    @SerializedName("reducePrice")
    public String reducePrice;

    @SerializedName("limitLabel")
    public String limitLabel;

    @SerializedName("validTime")
    public String validTime;
}
