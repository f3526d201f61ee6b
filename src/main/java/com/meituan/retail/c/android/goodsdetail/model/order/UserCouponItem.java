/*
 * Gson-mapped record of one user coupon. It holds the title, discount and threshold strings,
 * validity and issue flags, the store whitelist and SKU blacklist, rule and usage texts, and
 * button labels with their links, plus a nested list of per-rule entries. The string getters turn
 * null into an empty string, so callers always get a String back. isUsable reports nothing but the
 * valid flag.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class UserCouponItem implements Serializable {
    /**
     * This field and the two below it have no SerializedName. With Gson's default naming they
     * match JSON keys spelled exactly like the field names.
     */
    public int count;
    public boolean showGroup;
    public String gotCoupon;
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("validTime")
    public String validTime;

    @SerializedName("issued")
    public boolean issued;

    /**
     * 优惠券标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 优惠金额
     */
    @SerializedName("reducePrice")
    public String reducePrice;

    @SerializedName("newCoupon")
    public boolean newCoupon;

    @SerializedName("reducePriceType")
    public int reducePriceType;

    /**
     * 门店适用状态
     */
    @SerializedName("valid")
    public boolean valid;

    @SerializedName("limit")
    public String limit;

    /**
     * The JSON key couponId goes into couponParentId, while the key id goes into the long couponId
     * further down. Keep the two apart when mapping or comparing coupons.
     */
    @SerializedName("couponId")
    public int couponParentId;

    /**
     * 优惠券id
     */
    @SerializedName("id")
    public long couponId;

    /**
     * 优惠券门限金额
     */
    @SerializedName("priceLimit")
    public String priceLimit;

    /**
     * 门店白名单
     */
    @SerializedName("validPoiList")
    public List<Integer> validPoiList;

    /**
     * 门店不可用提示的按钮的名称
     */
    @SerializedName("validPoiBtnLabel")
    public String validPoiBtnLabel;

    /**
     * 门店不可用提示的按钮跳转的地点
     */
    @SerializedName("validPoiBtnLink")
    public String validPoiBtnLink;

    /**
     * 优惠券到期提醒文案
     */
    @SerializedName("expiredNoticeMsg")
    public String expiredNoticeMsg;
    /**
     * 使用限制说明
     */
    @SerializedName("ruleDetail")
    public String ruleDetail;

    /**
     * 使用范围权限
     */
    @SerializedName("ruleChannel")
    public String ruleChannel;

    @SerializedName("skuBlackList")
    public List<Long> skuBlackList;

    /**
     * 适用范围信息
     */
    @SerializedName("ruleDetails")
    public List<RuDetailItem> ruleDetails;

    /**
     * 使用说明
     */
    @SerializedName("limitDetail")
    public String limitDetail;

    /**
     * 可用对象
     */
    @SerializedName("limitLabel")
    public String limitLabel;

    /**
     * 使用说明title
     */
    @SerializedName("limitDetailTitle")
    public String limitDetailTitle;

    /**
     * 可用对象label
     */
    @SerializedName("limitDetailLabel")
    public String limitDetailLabel;

    /**
     * 优惠券跳转到使用按钮点击字段
     */
    @SerializedName("gotoUse")
    public String gotoUse;

    @SerializedName("btnLabel")
    public String btnLabel;

    @SerializedName("btnLink")
    public String btnLink;

    /**
     * Gson builds instances through this no-arg constructor. When PatchProxy.isSupport answers
     * true, the call is handed to PatchProxy.accessDispatch. In either case the fields keep their
     * defaults until Gson sets them.
     */
    public UserCouponItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a74708d789de8b04711fb916db4bfd1f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a74708d789de8b04711fb916db4bfd1f", new Class[0], Void.TYPE);
        }
    }

    /**
     * Usability is decided by valid alone. Expiry text, issued, newCoupon and the price threshold
     * are not consulted.
     */
    public boolean isUsable() {
        return this.valid;
    }

    /**
     * A null field comes back as "". getLimitDetail, getRuleDetail, getLimitDetailLabel and
     * getLimit apply the same rule to their fields.
     */
    public String getLimitLabel() {
        return this.limitLabel == null ? "" : this.limitLabel;
    }

    public String getLimitDetail() {
        return this.limitDetail == null ? "" : this.limitDetail;
    }

    public String getRuleDetail() {
        return this.ruleDetail == null ? "" : this.ruleDetail;
    }

    public String getLimitDetailLabel() {
        return this.limitDetailLabel == null ? "" : this.limitDetailLabel;
    }

    public String getLimit() {
        return this.limit == null ? "" : this.limit;
    }

    /**
     * One entry of ruleDetails: a rule text with its own button label and link. It is read from
     * the same key names the outer class uses for ruleDetail, validPoiBtnLabel and
     * validPoiBtnLink.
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
}
