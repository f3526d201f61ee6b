package com.meituan.retail.c.android.newhome.model.specialarea;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One coupon the special area offers: the price it takes off and the spend it asks for. */
public class SpecialAreaCoupon implements Serializable {
    @SerializedName("reducePrice")
    public String reducePrice;
    @SerializedName("limitLabel")
    public String limitLabel;
}
