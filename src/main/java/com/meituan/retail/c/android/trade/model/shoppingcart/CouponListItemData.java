/*
 * Gson model for one coupon entry: its code and title, validity period, discount amount and
 * threshold, usability flags, a button label with its link, and the SKUs it covers.
 */
package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class CouponListItemData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("couponCode")
    public long couponCode;//CouponId
    @SerializedName("title")
    public String title;//券的名称
    @SerializedName("gatherTip")
    public String gatherTip;
    @SerializedName("validTime")
    public String validTime;
    @SerializedName("valid")
    public boolean valid;//是否可用
    @SerializedName("reducePriceType")
    public int reducePriceType;
    @SerializedName("isCanUseInCart")
    public boolean isCanUseInCart;//是否可用
    @SerializedName("reducePrice")
    public String reducePrice;//优惠额度
    @SerializedName("priceLimit")
    public String priceLimit;
    @SerializedName("btnLabel")
    public String btnLabel;
    @SerializedName("btnLink")
    public String btnLink;
    @SerializedName("skuList")
    public List<SkuItem> couponUserList;

}
