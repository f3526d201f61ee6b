package com.meituan.retail.c.android.newhome.model.specialarea;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The home's special area: the coupons on offer with their total and button, and the goods that
 * the coupons apply to under their own title and button.
 */
public class SpecialAreaInfo implements Serializable {
    @SerializedName("title")
    public String title;
    /** The message shown when the area's coupon could not be received. */
    public String toast;
    @SerializedName("totalCoupon")
    public String totalCoupon;
    @SerializedName("button")
    public SpecialAreaButton button;
    @SerializedName("couponList")
    public List<SpecialAreaCoupon> couponList;
    @SerializedName("skuAreaTitle")
    public String skuAreaTitle;
    @SerializedName("skuAreaButton")
    public SpecialAreaButton skuAreaButton;
    @SerializedName("skuItems")
    public List<RecommendGoodsItem> skuItems;
}
