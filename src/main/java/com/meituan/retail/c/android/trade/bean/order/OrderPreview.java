/*
 * Holds an order preview read from JSON: price lines, shipping address, rules, a card voucher, a
 * gift coupon, the user's coupons, a label map and the total count and amounts. Getters that
 * return lists or the map go through CollectionUtils helpers, while single objects come back as
 * they are and may be null. getLabel and the coupon-label methods check for null before they reach
 * into labelMap or coupons. Like the other beans, several methods hand off to PatchProxy when it
 * reports a dispatch for them.
 */
package com.meituan.retail.c.android.trade.bean.order;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.trade.bean.UserSelectCouponList;
import com.meituan.retail.c.android.trade.bean.label.Label;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OrderPreview implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps a label key to its Label; OrderSku.labelKey values are the keys that getLabel looks up
     * here.
     */
    @SerializedName("itemStyleData")
    public Map<String, Label> labelMap;

    @SerializedName("priceInfo")
    private List<PreviewPrice> orderPriceList;

    @SerializedName("addressInfo")
    public ShippingAddress shippingAddress;

    @SerializedName("ruleInfo")
    private List<OrderRule> rules;

    /**
     * Typed as OrderVoucher, so the JSON cardInfo object fills both the voucher fields and the
     * inherited switch fields.
     */
    @SerializedName("cardInfo")
    private OrderVoucher voucher;

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("couponAssign")
    private OrderGiftCoupon giftCoupon;

    @SerializedName("coupons")
    public UserSelectCouponList coupons;

    /**
     * 总支付金额
     */
    @SerializedName("totalPay")
    public long totalPay;

    /**
     * 总优惠金额
     */
    @SerializedName("promotionPrice")
    public long totalReduced;

    /**
     * 优惠券优惠金额
     */
    @SerializedName("couponReducePrice")
    public long couponPrice;

    public OrderPreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a1b83427c703fd2c356ffa05fc48aff9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a1b83427c703fd2c356ffa05fc48aff9", new Class[0], Void.TYPE);
        }
    }

    public List<PreviewPrice> getPriceList() {
        // Unless patched, returns orderPriceList through CollectionUtils.nonNullList; each entry's
        // type tells a total row from a detail row.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "33b25ecc3d2b8faa9da56df8bb14287f", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "33b25ecc3d2b8faa9da56df8bb14287f", new Class[0], List.class) : CollectionUtils.nonNullList(orderPriceList);
    }

    public Map<String, Label> getLabels() {
        // Unlike getLabel, this goes through CollectionUtils.nonNullMap rather than reading
        // labelMap with its own null check.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c710ac41cf07750376710566d2e17c8c", 4611686018427387904L, new Class[0], Map.class) ? (Map) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c710ac41cf07750376710566d2e17c8c", new Class[0], Map.class) : CollectionUtils.nonNullMap(labelMap);
    }

    @Nullable
    public Label getLabel(final String labelKey) {
        // Yields null both when labelMap is missing and when the key is absent; a null key is
        // passed on to the map's get.
        return PatchProxy.isSupport(new Object[]{labelKey}, this, changeQuickRedirect, false, "c20ca3c4d5cc288164f9b674126b8b19", 4611686018427387904L, new Class[]{String.class}, Label.class) ? (Label) PatchProxy.accessDispatch(new Object[]{labelKey}, this, changeQuickRedirect, false, "c20ca3c4d5cc288164f9b674126b8b19", new Class[]{String.class}, Label.class) : labelMap == null ? null : labelMap.get(labelKey);
    }

    @Nullable
    public String getCouponLabel() {
        // Null when the JSON had no coupons object, or when couponLabel itself is null.
        return coupons == null ? null : coupons.couponLabel;
    }

    public void setCouponLabel(String couponLabel) {
        // With no coupons object the label is dropped without error, and getCouponLabel will still
        // return null.
        if (coupons != null) {
            coupons.couponLabel = couponLabel;
        }
    }

    @Nullable
    public OrderVoucher getVoucher() {
        return voucher;
    }

    public List<OrderSku> getSkuList() {
        // Reads no field: unless patched, it returns Collections.emptyList(), which is immutable,
        // so callers cannot add to the result.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2b150fa740617b9010a6701d9b126bff", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2b150fa740617b9010a6701d9b126bff", new Class[0], List.class) : Collections.emptyList();
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Nullable
    public OrderGiftCoupon getGiftCoupon() {
        return giftCoupon;
    }

    public List<OrderRule> getRules() {
        // Unless patched, rules pass through CollectionUtils.nonNullList before they are returned.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bf72653ddce14a9544dac0e01f275dee", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bf72653ddce14a9544dac0e01f275dee", new Class[0], List.class) : CollectionUtils.nonNullList(rules);
    }
}
