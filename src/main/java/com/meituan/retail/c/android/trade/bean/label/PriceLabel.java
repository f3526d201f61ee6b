/*
 * Gson-mapped price badge: isDisplay also accepts the key display, and priceColor comes from
 * finalPriceColor.
 */
package com.meituan.retail.c.android.trade.bean.label;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceLabel implements Serializable {
    @SerializedName(value = "isDisplay", alternate = "display")
    public boolean isDisplay;

    @SerializedName("finalPriceColor")
    public String priceColor;
}
