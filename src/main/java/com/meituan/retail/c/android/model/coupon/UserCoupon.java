/*
 * Coupon list response: display fields for title, colors, labels, a button and a picture, plus
 * total, issueCouponCode and the couponUserList array of UserCouponItem. The constructor and
 * getCoupons each first call PatchProxy.isSupport with changeQuickRedirect. When that reports
 * support, PatchProxy.accessDispatch runs in place of their own body. Otherwise getCoupons returns
 * couponUserList passed through CollectionUtils.nonNullList.
 */
package com.meituan.retail.c.android.model.coupon;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class UserCoupon implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("title")
    public String title;
    @SerializedName("backgroundColor")
    public String backgroundColor;
    @SerializedName("invalidLabel")
    public String invalidLabel;
    @SerializedName("total")
    public int total;
    @SerializedName("message")
    public String message;
    @SerializedName("btnColor")
    public String btnColor;
    @SerializedName("btnLabel")
    public String btnLabel;
    @SerializedName("btnLink")
    public String btnLink;
    @SerializedName("picURL")
    public String picURL;

    /**
     * An int; it is 0 when the response has no "issueCouponCode" key.
     */
    @SerializedName("issueCouponCode")
    public int issueCouponCode;

    @SerializedName("couponUserList")
    public List<UserCouponItem> couponUserList;

    /**
     * Without a redirect the constructor leaves every field at its default, so Gson or the caller
     * sets all values afterward.
     */
    public UserCoupon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "87d712e2b4fba51ea3a368744122ad53",
                4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "87d712e2b4fba51ea3a368744122ad53", new Class[0], void.class);
        }
    }

    /**
     * A response without the "couponUserList" key leaves that field null, so callers read the list
     * through this method rather than the field.
     */
    public List<UserCouponItem> getCoupons() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a27315cba2a481be15d3ef6d529461d0",
                4611686018427387904L, new Class[0], List.class)
                ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                "a27315cba2a481be15d3ef6d529461d0", new Class[0], List.class)
                : CollectionUtils.nonNullList(couponUserList);
    }
}
