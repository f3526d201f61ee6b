package com.meituan.retail.c.android.ui.home.fastfood;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** One fast-food order: its pick-up number, its dishes and the order page it opens. */
public class FastFoodItem implements Serializable {
    @SerializedName("number")
    public String number;
    @SerializedName("jumpUrl")
    public String jumpUrl;
    @SerializedName("details")
    public List<FastFoodDetail> details;
}
