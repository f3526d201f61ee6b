/*
 * Gson model of one coupon: ids, issued and valid flags, the reduction type and amount, limit and
 * rule texts, validity and expiry messages, SKU and store lists, button fields, and nested
 * RuDetailItem rules. Every field without @SerializedName is matched by its own name. Five getters
 * turn a null text into an empty string, and isUsable reports valid. The constructor first checks
 * PatchProxy.isSupport on changeQuickRedirect and hands off to PatchProxy.accessDispatch when a
 * redirect exists.
 */
package com.meituan.retail.c.android.model.coupon;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class UserCouponItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The JSON key "couponId" lands in couponParentId as an int, while the key "id" lands in
     * couponId as a long. Because the names cross over, check the key before reading either field.
     */
    @SerializedName("couponId")
    public int couponParentId;
    // 优惠券id

    @SerializedName("id")
    public long couponId;

    /**
     * false when the key is missing.
     */
    @SerializedName("issued")
    public boolean issued;
    // 优惠券的类型
    @SerializedName("reducePriceType")
    public int reducePriceType;

    // 金额
    @SerializedName("reducePrice")
    public String reducePrice;
     //领取限制
    @SerializedName("limit")
    public String limit;
    // 领取限制
    @SerializedName("limitLabel")
    public String limitLabel;

    /**
     * The four detail fields below are plain strings, and each is null when its key is absent; use
     * the getters for null-free text.
     */
    @SerializedName("limitDetailLabel")
    public String limitDetailLabel;

    @SerializedName("limitDetail")
    public String limitDetail;

    @SerializedName("ruleDetail")
    public String ruleDetail;
    // 最小使用金额
    @SerializedName("priceLimit")
    public String priceLimit;
    // 使用有效期
    @SerializedName("validTime")
    public String validTime;
    //即将过期的提醒
    @SerializedName("expiredNoticeMsg")
    public String expiredNoticeMsg;

    @SerializedName("limitDetailTitle")
    public String limitDetailTitle;

    @SerializedName("ruleChannel")
    public String ruleChannel;
    // 使用状态
    @SerializedName("valid")
    public boolean valid;

    public String gotCoupon;

    @SerializedName("newCoupon")
    public boolean newCoupon;

    @SerializedName("gotoUse")
    public String gotoUse;

    /**
     * skuBlackList holds boxed Long and validPoiList holds boxed Integer; either list is null when
     * its key is absent, and elements need unboxing checks.
     */
    @SerializedName("skuBlackList")
    public List<Long> skuBlackList;

    // 可用门店列表
    @SerializedName("validPoiList")
    public List<Integer> validPoiList;

    /**
     * title, btnLabel and btnLink use the same key names as fields in UserCoupon, but here they
     * are read per coupon.
     */
    @SerializedName("title")
    public String title;

    @SerializedName("btnLabel")
    public String btnLabel;

    @SerializedName("btnLink")
    public String btnLink;

    // 所有优惠券制定的规则
    @SerializedName("ruleDetails")
    public List<RuDetailItem> ruleDetails;

    /**
     * count and showGroup also map only to keys with these exact names; absent keys leave 0 and
     * false.
     */
    public int count;
    public boolean showGroup;

    /**
     * Nested rule entry that holds rule text plus a label and a link for the usable-store button,
     * mirroring the fields of the same names on the outer coupon.
     */
    public static class RuDetailItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("ruleDetail")
        public String ruleDetail;
        @SerializedName("validPoiBtnLabel")
        public String validPoiBtnLabel;
        @SerializedName("validPoiBtnLink")
        public String validPoiBtnLink;
    }

    //可用门店按钮文案
    @SerializedName("validPoiBtnLabel")
    public String validPoiBtnLabel;
    //可用门店跳转链接
    @SerializedName("validPoiBtnLink")
    public String validPoiBtnLink;

    /**
     * With no redirect registered, construction leaves every field at its Java default.
     */
    public UserCouponItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "df7255b4d99c8d6c7a944b8cbdf1a5d7",
                4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "df7255b4d99c8d6c7a944b8cbdf1a5d7", new Class[0], void.class);
        }
    }

    /**
     * Returns the valid flag unchanged, so it is false when the JSON lacks "valid".
     */
    public boolean isUsable() {
        return valid;
    }

    /**
     * Returns "" for a null limitLabel so views can set the text without a null check; the next
     * four getters follow the same pattern.
     */
    public String getLimitLabel() {
        return limitLabel == null ? "" : limitLabel;
    }

    public String getLimitDetail() {
        return limitDetail == null ? "" : limitDetail;
    }

    public String getRuleDetail() {
        return ruleDetail == null ? "" : ruleDetail;
    }

    public String getLimitDetailLabel() {
        return limitDetailLabel == null ? "" : limitDetailLabel;
    }

    /**
     * For example, a coupon whose JSON omits "limit" yields "" here, not null.
     */
    public String getLimit() {
        return limit == null ? "" : limit;
    }
}
