/*
 * Holds one delivery package of an order as Gson maps it from JSON: its id, estimated delivery
 * time and text, delivery type, label, name, total count and the SKUs in it. The nested
 * PackageSummary carries only id, type and time and is built with explicit values. Most getters
 * return fields as they are; getSkuList passes its list through CollectionUtils.nonNullList, and
 * setSkuList sets the list and the count in one call. Several methods first ask PatchProxy whether
 * to dispatch the call elsewhere and, when it says yes, return that result instead of running
 * their own body.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class OrderPackage implements Serializable {
    /**
     * Passed to the PatchProxy calls in OrderPackage's own methods; PackageSummary reads its own
     * field of the same name instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Its JSON key for type is deliverType, while the outer class reads deliveryType, so one
     * payload will not fill both type fields the same way.
     */
    public static class PackageSummary {
        public static ChangeQuickRedirect changeQuickRedirect;

        public PackageSummary(final long packageId, final int type, final long deliverTime) {
            // When PatchProxy takes this call, the constructor returns before the three
            // assignments below, so the fields keep their default of zero.
            if (PatchProxy.isSupport(new Object[]{new Long(packageId), type, new Long(deliverTime)}, this, changeQuickRedirect, false, "80961cc7382a2b9b45e4a00d37cbea6c", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(packageId), type, new Long(deliverTime)}, this, changeQuickRedirect, false, "80961cc7382a2b9b45e4a00d37cbea6c", new Class[]{Long.TYPE, Integer.TYPE, Long.TYPE}, Void.TYPE);
                return;
            }
            this.packageId = packageId;
            this.type = type;
            this.deliverTime = deliverTime;
        }

        @SerializedName("packageId")
        public long packageId;

        @SerializedName("deliverType")
        public int type;

        @SerializedName("estimateTime")
        public long deliverTime;

        @Override
        public String toString() {
            // Locale.US keeps the digits ASCII whatever the device locale; for example id 12, type
            // 1 and time 1500 give "{id:12, type:1, time:1500}".
            return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7392406b99118738452309e0c0600ee9", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7392406b99118738452309e0c0600ee9", new Class[0], String.class) : String.format(Locale.US, "{id:%d, type:%d, time:%d}", packageId, type, deliverTime);
        }
    }

    /**
     * 包裹ID
     */
    @SerializedName("packageId")
    private long packageId;
    /**
     * 预计送达时间
     */
    @SerializedName("estimateTime")
    private long deliverTime;

    /**
     * 预计送达时间文案
     */
    @SerializedName("estimateTimeString")
    private String deliveryText;

    /**
     * 配送类型
     */
    @SerializedName("deliveryType")
    private int type;

    /**
     * Filled from JSON totalCount or by setSkuList; it is never recomputed from the size of
     * skuList.
     */
    @SerializedName("totalCount")
    private int count;

    @SerializedName("packageLabelId")
    private int packageType;

    @SerializedName("packageLabel")
    private String label;

    @SerializedName("packageName")
    private String name;

    @SerializedName("skuProductInfo")
    private List<OrderSku> skuList;

    public OrderPackage() {
        // Gson can fill the fields after this constructor runs; the body only gives PatchProxy a
        // chance to dispatch.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d4a49762cf5dad912af48b19a0723e6f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d4a49762cf5dad912af48b19a0723e6f", new Class[0], Void.TYPE);
        }
    }

    public String getName() {
        return name;
    }

    public long getPackageId() {
        return packageId;
    }

    public long getDeliverTime() {
        return deliverTime;
    }

    public String getDeliveryText() {
        return deliveryText;
    }

    public void setDeliveryText(String deliveryText) {
        this.deliveryText = deliveryText;
    }

    public int getDeliveryType() {
        return type;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getLabel() {
        return label;
    }

    public int getTotalCount() {
        return count;
    }

    public List<OrderSku> getSkuList() {
        // Unless patched, the raw field goes through CollectionUtils.nonNullList, so a package
        // whose JSON has no skuProductInfo does not hand null straight to callers.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "11465e44588cc54804851574381d32c4", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "11465e44588cc54804851574381d32c4", new Class[0], List.class) : CollectionUtils.nonNullList(skuList);
    }

    /**
     * The list and count are stored as given, without copying or checks, so a caller should pass a
     * count that matches the list it sets.
     */
    public void setSkuList(List<OrderSku> list, int count) {
        this.skuList = list;
        this.count = count;
    }
}
