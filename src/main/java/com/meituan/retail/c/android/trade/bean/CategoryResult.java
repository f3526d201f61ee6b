package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The categories of the goods in a store that a coupon can be used on. */
public class CategoryResult {

    @SerializedName("userCategoryItems")
    public List<UserCategory> userCategoryItems;
}
