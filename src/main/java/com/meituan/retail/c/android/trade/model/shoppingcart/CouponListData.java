/*
 * Gson model for a page of user coupons: a total, the coupon entries, and texts for the rule link
 * and the floating layer.
 */
package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponListData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("total")
    public int total;
    @SerializedName("couponUserList")
    public List<CouponListItemData> couponUserList = new ArrayList<>();
    @SerializedName("couponRuleLink")
    public String couponRuleLink = "";
    @SerializedName("floatingLayerName")
    public String floatingLayerName = "";
    @SerializedName("floatingLayerTitle")
    public String floatingLayerTitle = "";

}
