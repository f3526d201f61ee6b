/*
 * Base order preview that Gson fills from the keys in the annotations: address, price lines,
 * totals, labels by key, voucher, coupons and gift coupon. Getters for lists and maps pass the
 * field through CollectionUtils.nonNull, while getters for single objects may return null.
 * getSkuList returns an empty list here, and OfflinePreview overrides it with its own parsed list.
 * Each method that has a PatchProxy check lets a patch replace its body.
 */
package com.meituan.retail.c.android.goodsdetail.model.order;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.trade.bean.label.Label;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OrderPreview implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("addressInfo")
    public ShippingAddress shippingAddress;
    @SerializedName("priceInfo")
    private List<PreviewPrice> orderPriceList;
    @SerializedName("totalPay")
    public long totalPay;
    /**
     * Read from the promotionPrice key despite the field name.
     */
    @SerializedName("promotionPrice")
    public long totalReduced;
    @SerializedName("totalCount")
    private int totalCount;
    /**
     * Public and may be null; getLabels and getLabel guard against a null map, but direct reads of
     * the field do not.
     */
    @SerializedName("itemStyleData")
    public Map<String, Label> labelMap;
    @SerializedName("cardInfo")
    private OrderVoucher voucher;
    @SerializedName("coupons")
    public UserSelectCouponList coupons;
    @SerializedName("couponReducePrice")
    public long couponPrice;
    @SerializedName("couponAssign")
    private OrderGiftCoupon giftCoupon;

    public List<PreviewPrice> getPriceList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "53b64c64fdd0db7744ed0ff3cd9e5d65", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "53b64c64fdd0db7744ed0ff3cd9e5d65", new Class[0], List.class);
        }
        // Passes the list through CollectionUtils.nonNull instead of returning the raw field,
        // which is null when the JSON lacks priceInfo.
        return CollectionUtils.nonNull(this.orderPriceList);
    }

    public Map<String, Label> getLabels() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "94b7917a73d708bba5ff7a66406e034b", 4611686018427387904L, new Class[0], Map.class)) {
            return (Map) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "94b7917a73d708bba5ff7a66406e034b", new Class[0], Map.class);
        }
        return CollectionUtils.nonNull(this.labelMap);
    }

    @Nullable
    public Label getLabel(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, "a4bd64d0a8d38b0744e244ec22ca504d", 4611686018427387904L, new Class[]{String.class}, Label.class)) {
            return (Label) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, "a4bd64d0a8d38b0744e244ec22ca504d", new Class[]{String.class}, Label.class);
        }
        // Null when there is no map or no entry for the key; how a null key behaves is up to the
        // map that Gson built.
        return this.labelMap == null ? null : this.labelMap.get(key);
    }

    @Nullable
    public String getCouponLabel() {
        // Null when there is no coupon list; otherwise returns that list's couponLabel, which may
        // itself be null.
        return this.coupons == null ? null : this.coupons.couponLabel;
    }

    public void setCouponLabel(String label) {
        // Without a coupon list the label is dropped and nothing is created, so getCouponLabel
        // still returns null afterwards.
        if (this.coupons != null) {
            this.coupons.couponLabel = label;
        }
    }

    @Nullable
    public OrderVoucher getVoucher() {
        return this.voucher;
    }

    public List<OrderSku> getSkuList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f7429683a126fd0eecc3d99ec9cb375c", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f7429683a126fd0eecc3d99ec9cb375c", new Class[0], List.class);
        }
        // Base previews have no SKU field; Collections.emptyList is immutable, so adding to the
        // result throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    public int getTotalCount() {
        // Returns 0 when the JSON has no totalCount key.
        return this.totalCount;
    }

    @Nullable
    public OrderGiftCoupon getGiftCoupon() {
        return this.giftCoupon;
    }

    public OrderPreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0ef7126512a41c0733db32d7e7a917de", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0ef7126512a41c0733db32d7e7a917de", new Class[0], Void.TYPE);
        }
    }
}
