/*
 * Models one user coupon: ids, display texts, price threshold and reduction, validity, button
 * links and usage scope. Five getters turn a null text into an empty string, while the other
 * fields stay nullable. ruleDetails with RuDetailItem gives a multi-line form of ruleDetail in
 * which each line has its own scope button.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class UserCouponItem implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The JSON id maps to couponId, while the JSON couponId maps to couponParentId; renaming
     * either annotation swaps which value lands where.
     */
    @SerializedName("id")
    public long couponId; //coupon ID

    @SerializedName("gotoUse")
    public String gotoUse;//能否去使用

    @SerializedName("couponId")
    public int couponParentId;//coupon父ID

    @SerializedName("title")
    public String title;//描述

    /**
     * priceLimit, reducePrice and limit all arrive as strings; any numeric comparison must parse
     * them first.
     */
    @SerializedName("priceLimit")
    public String priceLimit;//满多少

    @SerializedName("reducePrice")
    public String reducePrice;//减多少

    @SerializedName("reducePriceType")
    public int reducePriceType;//折扣的类型，用于区别折扣和减钱

    @SerializedName("limit")
    public String limit;//满多少

    @SerializedName("validTime")
    public String validTime;//截止时间

    @SerializedName("valid")
    public boolean valid;//是否能使用

    @SerializedName("newCoupon")
    public boolean newCoupon;//是不是最新发行的coupon

    @SerializedName("btnLink")
    public String btnLink;//按钮跳转的link

    @SerializedName("btnLabel")
    public String btnLabel;//按钮名称

    @SerializedName("limitLabel")
    public String limitLabel; //满多少字段 如 "有花无缺专享"

    @SerializedName("limitDetailLabel")
    public String limitDetailLabel; // 查看详情按钮文字 如 "活动详情"

        @SerializedName("limitDetailTitle")
        public String limitDetailTitle; //详情title 如"仅限春节前结束" 活动详情弹框标题

    @SerializedName("limitDetail")
    public String limitDetail; // 详情文案描述 如"仅限春节前结束"

    @SerializedName(value = "ruleDetail")
    public String ruleDetail; // 规则详情文字描述

    @SerializedName("validPoiBtnLabel")
    public String validPoiBtnLabel;//使用范围按钮文字

    @SerializedName("validPoiBtnLink")
    public String validPoiBtnLink;//使用范围按钮跳转

    @SerializedName("expiredNoticeMsg")
    public String expiredNoticeMsg;//使用券 到期服务提醒

    @SerializedName(value = "count")
    public int count;//领取优惠券，统计领取优惠券总数

    @SerializedName(value = "gotCoupon")
    public String gotCoupon;//领取优惠券标题

    @SerializedName(value = "showGroup")
    public boolean showGroup; //是否显示分组

    @SerializedName(value = "ruleDetails")
    public List<RuDetailItem> ruleDetails; //和ruleDetail 一样，支持多行文本

    @SerializedName(value = "validPoiList")
    public List<Integer> validPoiList;//使用范围按钮点开后的poi信息统计

        @SerializedName(value = "ruleChannel")
        public String ruleChannel; // 优惠券使用范围

        /**
         * Holds boxed Long ids, so contains with an int sku id such as GoodsItem.skuId boxes to
         * Integer and never matches; widen to long first.
         */
        @SerializedName(value = "skuBlackList")
        public List<Long> skuBlackList; // 商品不计入优惠券的商品列表

    /**
     * Asks PatchProxy whether a redirect is installed for this constructor and, if so, dispatches
     * to it; otherwise the body is empty and every field keeps its default until set.
     */
    public UserCouponItem() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5490db9eaa7534c78730a9812ab35e16",
                4611686018427387904L, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "5490db9eaa7534c78730a9812ab35e16", new Class[0], void.class);
        }
    }

    /**
     * Returns the valid flag unchanged; it is false when the key was absent.
     */
    public boolean isUsable() {
        return valid;
    }

    /**
     * Returns "" for a missing limitLabel, so callers can concatenate or measure it without a null
     * check.
     */
    public String getLimitLabel() {
        return limitLabel == null ? "" : limitLabel;
    }

    /**
     * Same null-to-empty rule; limitDetailTitle has no such getter and can still be null.
     */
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
     * Reads limit, not priceLimit, with the same null-to-empty rule.
     */
    public String getLimit() {
        return limit == null ? "" : limit;
    }

    /**
     * One line of the multi-line rule text with its own scope button label and link; its keys
     * reuse the names of the matching UserCouponItem fields.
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
