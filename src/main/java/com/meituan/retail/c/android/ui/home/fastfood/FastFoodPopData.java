package com.meituan.retail.c.android.ui.home.fastfood;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The user's fast-food orders being made, as the home's fast-food popup shows them. */
public class FastFoodPopData implements Serializable {
    @SerializedName("orders")
    public List<FastFoodItem> orders;
}
