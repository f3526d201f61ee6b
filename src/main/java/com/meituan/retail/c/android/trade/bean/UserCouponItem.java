/*
 * Gson-mapped, serializable single coupon as shown to a user: usability, amount and limit texts,
 * store and goods links, rule details and a few client-side fields. Null-safe getters return empty
 * strings for the limit and rule texts so views can bind them directly. Nested RuDetailItem
 * entries give one rule text and store button per rule for the rule dialog.
 */
package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class UserCouponItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("valid")
    public boolean valid;// 可用状态
    /**
     * The JSON id goes to couponId while the JSON couponId goes to couponParentId below; keep the
     * two mappings distinct when editing either one.
     */
    @SerializedName("id")
    public long couponId;// 优惠券user_id
    @SerializedName("reducePrice")
    public String reducePrice;// 优惠多少钱
    @SerializedName("reducePriceType")
    public int reducePriceType;
    @SerializedName("title")
    public String title;
    @SerializedName("limit")
    public String limit;// 活动________任意单品满2件即可使用
    @SerializedName("validTime")
    public String validTime;// 有效期至17/10/22
    @SerializedName("priceLimit")
    public String priceLimit;// 满5.00元可用
    @SerializedName("skuBlackList")
    public List<Long> skuBlackList;
    @SerializedName("couponId")
    public int couponParentId;// 优惠券parentId,用来领用此类优惠券
    @SerializedName("issued")
    public boolean issued;// 优惠券是否已领取

    @SerializedName("validPoiBtnLabel")
    public String validPoiBtnLabel;//“查看适用门店”按钮文案
    @SerializedName("validPoiBtnLink")
    public String validPoiBtnLink;//“查看适用门店”按钮跳转H5链接
    @SerializedName("validPoiList")
    public List<Integer> validPoiList;//适用门店列表
    @SerializedName("btnLabel")
    public String btnLabel;//查看适用商品按钮
    @SerializedName("btnLink")
    public String btnLink;//	查看适用商品跳转h5
    @SerializedName("limitDetailTitle")
    public String limitDetailTitle;//活动范围dialog抬头
    @SerializedName("limitLabel")
    public String limitLabel;//活动范围（卡片）
    @SerializedName("limitDetailLabel")
    public String limitDetailLabel;//活动范围（弹窗）
    @SerializedName("limitDetail")
    public String limitDetail;//		"活动范围(卡片）"
    @SerializedName("ruleChannel")
    public String ruleChannel;//		渠道名称（弹窗）
    @SerializedName("ruleDetail")
    public String ruleDetail;//“规则范围（弹窗）”
    @SerializedName("gotoUse")
    public String gotoUse;//去使用链接

    public String gotCoupon;

    @SerializedName("newCoupon")
    public boolean newCoupon;

    @SerializedName("expiredNoticeMsg")
    public String expiredNoticeMsg;//即将过期提示文案

    @SerializedName("ruleDetails")
    public List<RuDetailItem> ruleDetails;//规则范围dialog

    // 商品数量
    public int count;

    /**
     * 是否选中优惠券分组，默认未选中状态
     */
    public boolean showGroup;

    /**
     * Mirrors valid with no further checks such as expiry or time, so usability is whatever the
     * server sent.
     */
    public boolean isUsable() {
        return valid;
    }

    public UserCouponItem() {
        // With a patch installed the patched constructor runs through accessDispatch; otherwise
        // nothing happens and all fields keep Java defaults.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "695e43c4683e990c33653bd1a415d593", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "695e43c4683e990c33653bd1a415d593", new Class[0], Void.TYPE);
        }
    }

    /**
     * This getter and the four after it turn a null text into an empty string; the public fields
     * themselves can still be null when read directly.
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

    public String getLimit() {
        return limit == null ? "" : limit;
    }

    /**
     * One entry of ruleDetails, pairing a rule text with its own store button label and link.
     */
    public static class RuDetailItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("ruleDetail")
        public String ruleDetail;//“规则范围（弹窗）”
        @SerializedName("validPoiBtnLabel")
        public String validPoiBtnLabel;//“查看适用门店”按钮文案
        @SerializedName("validPoiBtnLink")
        public String validPoiBtnLink;//“查看适用门店”按钮跳转H5链接
    }

}
