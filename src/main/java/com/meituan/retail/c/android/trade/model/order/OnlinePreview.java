/*
 * Models a delivery order preview that Gson fills from JSON: addresses, delivery price and time,
 * price-threshold status, packages of items, discounts, stock-out info, messages and a map of
 * switches. getSkuList flattens every package's items into one list, so the item list is derived
 * from packageInfo rather than stored. The voucher, points and coupon-package getters all read the
 * same switches map through getSwitch, each under its own key. setPackages replaces the package
 * list, which changes what getSkuList returns next. A shared empty instance, sInstance, is built
 * during class initialization.
 */
package com.meituan.retail.c.android.trade.model.order;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.trade.bean.order.OrderPreview;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.meituan.retail.c.android.trade.bean.order.PreviewDiscount;
import com.meituan.retail.c.android.trade.bean.order.PackageDescription;
import com.meituan.retail.c.android.trade.bean.order.SoldOutList;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.trade.model.shoppingcart.PushMsg;
import com.meituan.retail.client.android.utils.CollectionUtils;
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
     * Created by the static block, and null if a patch replaced that block.
     */
    public static final OnlinePreview sInstance;
    @SerializedName("addressInfoList")
    private List<ShippingAddress> addressList;
    @SerializedName("addressSelect")
    public int addressSelect;
    @SerializedName("contentSelect")
    public int contentSelect;
    @SerializedName("dateTime")
    public long dateTime;
    @SerializedName("deliveryPrice")
    public long deliveryPrice;
    @SerializedName("diffPriceThreshold")
    public long diffPriceThreshold;
    @SerializedName("discountInfo")
    private PreviewDiscount discount;
    @SerializedName("deliveryLabelNote")
    private PackageDescription packageDescription;
    @SerializedName("packageInfo")
    private List<OrderPackage> packages;
    /**
     * isEnoughForPayLimit treats only the value 1 as falling short; 0, a missing key (which Gson
     * leaves at 0) and any other value all count as enough.
     */
    @SerializedName("priceThresholdStatus")
    private int priceThresholdStatus;
    @SerializedName("pushMsg")
    public PushMsg pushMsg;
    @SerializedName("orderReturnMessage")
    public String returnMessage;
    @SerializedName("dealStockoutView")
    public SoldOutList soldOutList;
    /**
     * Looked up under the keys "cardInfo", "pointInfo" and "couponPackageInfo". Every value is
     * deserialized as OrderPoints, which is how getVoucher and getCouponPackage can return entries
     * from it without a cast.
     */
    @SerializedName("useSwitch")
    private Map<String, OrderPoints> switches;
    @SerializedName("selfLifting")
    private PreviewTakeout takeout;
    @SerializedName("toastMsg")
    public String toastMessage;

    static {
        // When a patch replaces the static initializer, sInstance is set to null so that the final
        // field is still assigned.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "6ef317a7a1dd9cb70c7bfec57f3d3bed", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "6ef317a7a1dd9cb70c7bfec57f3d3bed", new Class[0], Void.TYPE);
            sInstance = null;
        } else {
            sInstance = new OnlinePreview();
        }
    }

    public OnlinePreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "27cfbe95a837ebfd52da496dc8441772", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "27cfbe95a837ebfd52da496dc8441772", new Class[0], Void.TYPE);
        }
    }

    public List<ShippingAddress> getAddressList() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a149db0c24c20d270b45a71a4335ed97", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a149db0c24c20d270b45a71a4335ed97", new Class[0], List.class) : CollectionUtils.ensureList(this.addressList);
    }

    @Override // com.meituan.retail.c.android.trade.model.order.OrderPreview
    public List<OrderSku> getSkuList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "44635433ce4e2abfdda5ff1b32443ef3", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "44635433ce4e2abfdda5ff1b32443ef3", new Class[0], List.class);
        }
        // Packages are walked in list order, each package's items appended after the previous
        // one's. Example: packages holding 2 and 3 items yield a 5-item list.
        List<OrderPackage> packages = getPackages();
        // A new list is built on every call, so changes to it do not reach the packages; 10 is
        // only the starting capacity, and the list grows past it as needed.
        ArrayList skus = new ArrayList(10);
        for (OrderPackage orderPackage : packages) {
            skus.addAll(orderPackage.getSkuList());
        }
        return skus;
    }

    public boolean isEnoughForPayLimit() {
        // True unless the status is exactly 1.
        return this.priceThresholdStatus != 1;
    }

    public List<OrderPackage> getPackages() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "de8a498d1ae3080abbd40746d9cef4f6", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "de8a498d1ae3080abbd40746d9cef4f6", new Class[0], List.class) : CollectionUtils.ensureList(this.packages);
    }

    public void setPackages(List<OrderPackage> packages) {
        // Stores the given list as is; getSkuList reads the new list on its next call, and a null
        // here is passed through ensureList by getPackages.
        this.packages = packages;
    }

    @Nullable
    public PackageDescription getPackageDescription() {
        return this.packageDescription;
    }

    @Nullable
    public PreviewDiscount getDiscount() {
        return this.discount;
    }

    @Override // com.meituan.retail.c.android.trade.model.order.OrderPreview
    @Nullable
    public OrderVoucher getVoucher() {
        // The voucher is the "cardInfo" entry of switches; OrderPoints is an OrderVoucher through
        // CouponPackage.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "40ecf34014dad878efab7fc3a5a9fdfc", 4611686018427387904L, new Class[0], OrderVoucher.class) ? (OrderVoucher) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "40ecf34014dad878efab7fc3a5a9fdfc", new Class[0], OrderVoucher.class) : getSwitch("cardInfo");
    }

    @Nullable
    public OrderPoints getPoints() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "43a5763ffe9df376c6f32a83d271cb1d", 4611686018427387904L, new Class[0], OrderPoints.class) ? (OrderPoints) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "43a5763ffe9df376c6f32a83d271cb1d", new Class[0], OrderPoints.class) : getSwitch("pointInfo");
    }

    private OrderPoints getSwitch(String key) {
        // Returns null when the switches map was absent from the JSON or has no entry for the key;
        // otherwise returns the entry as deserialized.
        return PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, "96b8f1ac1a598af703e61c0b2fe56814", 4611686018427387904L, new Class[]{String.class}, OrderPoints.class) ? (OrderPoints) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, "96b8f1ac1a598af703e61c0b2fe56814", new Class[]{String.class}, OrderPoints.class) : this.switches == null ? null : this.switches.get(key);
    }

    @Nullable
    public PreviewTakeout getTakeout() {
        return this.takeout;
    }

    @Nullable
    public CouponPackage getCouponPackage() {
        // Reads "couponPackageInfo"; OrderPoints extends CouponPackage, so the entry is returned
        // without a cast.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4aac371610ae9c1232f7f498c17dd4bd", 4611686018427387904L, new Class[0], CouponPackage.class) ? (CouponPackage) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4aac371610ae9c1232f7f498c17dd4bd", new Class[0], CouponPackage.class) : getSwitch("couponPackageInfo");
    }
}
