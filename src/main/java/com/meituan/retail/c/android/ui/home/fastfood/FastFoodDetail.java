package com.meituan.retail.c.android.ui.home.fastfood;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One dish of a fast-food order and how far its stall has made it (20: done). */
public class FastFoodDetail implements Serializable {
    @SerializedName("skuName")
    public String skuName;
    @SerializedName("skuSuffix")
    public String skuSuffix;
    @SerializedName("stallName")
    public String stallName;
    @SerializedName("status")
    public int status;
    @SerializedName("statusText")
    public String statusText;
}
