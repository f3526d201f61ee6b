/*
 * Order preview for delivery, parsed by Gson. It holds shipping addresses, packages of products,
 * delivery label text, discount data, voucher and points entries, a stock-out notice and a
 * price-threshold status. Products live inside packages, so getSkuList flattens every package's
 * list into a new list in package order. Voucher and points both come from the same useSwitch map,
 * looked up by fixed keys through getSwitch. List getters pass their fields through
 * CollectionUtils.safeList, while single objects are returned as stored and may be null.
 */
package com.meituan.retail.c.android.trade.bean.order;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.trade.bean.shoppingcart.PushMsg;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlinePreview extends OrderPreview {

    private static final int TYPE_ENOUGHT = 0;
    private static final int TYPE_SHORT = 1;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built once at class load; it is left null only when a patch replaces the static block.
     */
    public static final OnlinePreview sInstance;

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "72b051e87ab3b537027b76c006fc7d27", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "72b051e87ab3b537027b76c006fc7d27", new Class[0], Void.TYPE);
            sInstance = null;
        } else {
            sInstance = new OnlinePreview();
        }
    }

    @SerializedName("addressInfoList")
    private List<ShippingAddress> addressList;

    @SerializedName("packageInfo")
    private List<OrderPackage> packages;

    @SerializedName("deliveryLabelNote")
    private PackageDescription packageDescription;

    @SerializedName("discountInfo")
    private PreviewDiscount discount;

    /**
     * 急速达标识
     */
    @SerializedName("addressSelect")
    public int addressSelect;

    /**
     * 急速达达时间
     */
    @SerializedName("dateTime")
    public long dateTime;

    @SerializedName("contentSelect")
    public int contentSelect;

    /**
     * 急速达优惠排除金额的门槛
     */
    @SerializedName("diffPriceThreshold")
    public long diffPriceThreshold;

    /**
     * A JSON object whose keys name each entry: getVoucher reads "cardInfo" and getPoints reads
     * "pointInfo".
     */
    @SerializedName("useSwitch")
    private Map<String, OrderPoints> switches;

    /**
     * 缺货提示
     */
    @SerializedName("dealStockoutView")
    public SoldOutList soldOutList;

    /**
     * 门槛提示, 1表示没达到门槛
     */
    @SerializedName("priceThresholdStatus")
    private int priceThresholdStatus;

    @SerializedName("pushMsg")
    public PushMsg pushMsg;

    @SerializedName("orderReturnMessage")
    public String returnMessage;

    public OnlinePreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "96f6bf5e45dfa027968dfa13a1f87d01", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "96f6bf5e45dfa027968dfa13a1f87d01", new Class[0], Void.TYPE);
        }
    }

    public List<ShippingAddress> getAddressList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c4617de1aca5be0b9d9cd5a5cd024dec", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c4617de1aca5be0b9d9cd5a5cd024dec", new Class[0], List.class);
        }
        return CollectionUtils.safeList(addressList);
    }

    @Override
    public List<OrderSku> getSkuList() {
        List<OrderSku> flattedSkuList;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c44cdc9831ee26d73330ef8d568e5073", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c44cdc9831ee26d73330ef8d568e5073", new Class[0], List.class);
        }
        // Read through getPackages, so the loop works on its safeList result rather than the raw,
        // possibly null field.
        List<OrderPackage> packageList = getPackages();
        // This is only an initial capacity; the list grows past 10 as needed.
        final int SKU_LIST_CAPACITY = 10;
        flattedSkuList = new ArrayList<>(SKU_LIST_CAPACITY);

        // Appends each package's skus in package order. For example, packages holding 2 and 3 skus
        // give a 5-item list with the first package's skus first. The list is new on each call, so
        // adding to it or removing from it leaves the packages unchanged.
        for (OrderPackage item : packageList) {
            flattedSkuList.addAll(item.getSkuList());
        }

        return flattedSkuList;
    }

    /**
     * Only status 1 means the threshold is not met, giving false. Status 0 (the default when the
     * key is absent) or any other value gives true.
     */
    public boolean isEnoughForPayLimit() {
        return priceThresholdStatus != 1;
    }

    public List<OrderPackage> getPackages() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "55ee8f944f74b604d3deb5142592ac01", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "55ee8f944f74b604d3deb5142592ac01", new Class[0], List.class);
        }
        return CollectionUtils.safeList(packages);
    }

    /**
     * Stores the given list itself, replacing the parsed packages; later getPackages and
     * getSkuList calls read from it.
     */
    public void setPackages(List<OrderPackage> packages) {
        this.packages = packages;
    }

    @Nullable
    public PackageDescription getPackageDescription() {
        return packageDescription;
    }

    @Nullable
    public PreviewDiscount getDiscount() {
        return discount;
    }

    /**
     * Returns the "cardInfo" entry. getSwitch yields an OrderPoints while this method returns
     * OrderVoucher, so OrderPoints must be a subtype of OrderVoucher.
     */
    @Override
    @Nullable
    public OrderVoucher getVoucher() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8ea760e390e839415b5e301ee65c832e", 4611686018427387904L, new Class[0], OrderVoucher.class)) {
            return (OrderVoucher) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8ea760e390e839415b5e301ee65c832e", new Class[0], OrderVoucher.class);
        }
        return getSwitch("cardInfo");
    }

    /**
     * Same lookup as getVoucher but with the "pointInfo" key; it returns null if that entry or the
     * whole map is missing.
     */
    @Nullable
    public OrderPoints getPoints() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4a8fcde9b73040ff86bfb7704f9fc39a", 4611686018427387904L, new Class[0], OrderPoints.class)) {
            return (OrderPoints) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4a8fcde9b73040ff86bfb7704f9fc39a", new Class[0], OrderPoints.class);
        }
        return getSwitch("pointInfo");
    }

    /**
     * Returns null when useSwitch was absent from the JSON, and Map.get gives null for a key the
     * map lacks.
     */
    private OrderPoints getSwitch(String key) {
        return PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, "24a60ef18ade4ef8f53031f41440b8aa", 4611686018427387904L, new Class[]{String.class}, OrderPoints.class) ? (OrderPoints) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, "24a60ef18ade4ef8f53031f41440b8aa", new Class[]{String.class}, OrderPoints.class) : switches == null ? null : switches.get(key);
    }
}
