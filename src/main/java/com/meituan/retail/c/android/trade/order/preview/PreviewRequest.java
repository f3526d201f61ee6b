package com.meituan.retail.c.android.trade.order.preview;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.trade.model.order.OrderPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * What the preview page asks the server for, and then orders: the store, the goods (a group buy's
 * "sku_products", empty for the cart's chosen goods), the address, and the user's choices on the
 * page. The presenter keeps one and changes it with each choice.
 */
public class PreviewRequest {
    @SerializedName("poiId")
    public long poiId;
    @SerializedName("addressId")
    public long addressId;
    @SerializedName("skuProducts")
    public String skuProducts = "";
    @SerializedName("actionSelect")
    public int actionSelect;
    @SerializedName("contentSelect")
    public int contentSelect;
    /** The chosen coupon; -1 lets the server choose the best, 0 is none. */
    @SerializedName("couponId")
    public long couponId = -1L;
    @SerializedName("useCouponPackage")
    public boolean useCouponPackage;
    /** 0: delivered, 1: picked up at the store. */
    @SerializedName("shipType")
    public int shipType;
    @SerializedName("usePoints")
    public boolean usePoints;
    @SerializedName("useVoucher")
    public boolean useVoucher;
    /** What to do with goods that sell out; -1 keeps the server's default. */
    @SerializedName("soldOutId")
    public int soldOutId = -1;
    @SerializedName("remark")
    public String remark;
    /** The user went on with a submit the server had asked to confirm. */
    @SerializedName("confirmed")
    public boolean confirmed;
    /** The delivery times chosen for packages. */
    @SerializedName("deliveries")
    public List<OrderPackage.PackageDelivery> deliveries = new ArrayList<>();
}
