/*
 * Top-level coupon data: a total, an issue code, message and picture, button label, link and
 * colours, and the couponUserList of UserCouponItem entries. The colours stay raw strings, so
 * turning them into colour values is up to the caller.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class UserCoupon implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName(value = "total")
    public int total;
    @SerializedName(value = "issueCouponCode")
    public int issueCouponCode;
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "picURL")
    public String picURL;
    @SerializedName(value = "btnLink")
    public String btnLink;
    @SerializedName(value = "btnLabel")
    public String btnLabel;
    @SerializedName(value = "backgroundColor")
    public String backgroundColor;
    @SerializedName(value = "btnColor")
    public String btnColor;
    /**
     * Null when the key is absent; an empty JSON array parses to an empty list instead.
     */
    @SerializedName(value = "couponUserList")
    public List<UserCouponItem> couponUserList;

    @SerializedName(value = "invalidLabel")
    public String invalidLabel;
}
