/*
 * Describes one package of an order preview: its items, count, label and name, plus two sets of
 * timing fields, one under the "estimate" keys and one under the "selfLifting" keys. shipType is
 * transient and set by callers, not by JSON. getDeliverTime and getDeliveryText pick the estimate
 * values when shipType is 0 and the selfLifting values for any other number. setSkuList replaces
 * the items and the count together. The nested PackageDelivery carries a package id, a type and a
 * time, and has a compact string form.
 */
package com.meituan.retail.c.android.trade.model.order;

import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.google.gson.annotations.SerializedName;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class OrderPackage implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("supportSelfLifting")
    public boolean canTakeout;
    @SerializedName("totalCount")
    private int count;
    @SerializedName("estimateTime")
    private long deliverTime;
    @SerializedName("estimateTimeString")
    private String deliveryText;
    @SerializedName("packageLabel")
    private String label;
    @SerializedName("packageName")
    private String name;
    @SerializedName("packageId")
    private long packageId;
    @SerializedName("packageLabelId")
    private int packageType;
    /**
     * transient keeps this field out of both Gson and Java serialization, so it is 0 after
     * deserialization until setShipType is called.
     */
    private transient int shipType;
    @SerializedName("skuProductInfo")
    private List<OrderSku> skuList;
    @SerializedName("selfLiftingTimeString")
    private String takeoutText;
    @SerializedName("selfLiftingTime")
    private long takeoutTime;
    /**
     * Read from "deliveryType" and returned by getDeliveryType; it is separate from shipType,
     * which is what the time and text getters switch on.
     */
    @SerializedName("deliveryType")
    private int type;

    public OrderPackage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fde8aac5bee63ac4ffecc81c131c8b11", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fde8aac5bee63ac4ffecc81c131c8b11", new Class[0], Void.TYPE);
        }
    }

    public String getName() {
        return this.name;
    }

    public long getPackageId() {
        return this.packageId;
    }

    public long getDeliverTime() {
        // Example: shipType 0 returns estimateTime; shipType 1, or any other nonzero value,
        // returns selfLiftingTime, even when that key was absent and the value is 0.
        return this.shipType == 0 ? this.deliverTime : this.takeoutTime;
    }

    public String getDeliveryText() {
        return this.shipType == 0 ? this.deliveryText : this.takeoutText;
    }

    /**
     * Writes only the estimate text; while shipType is nonzero, getDeliveryText still returns
     * takeoutText, so this change is not seen.
     */
    public void setDeliveryText(String deliveryText) {
        this.deliveryText = deliveryText;
    }

    public int getDeliveryType() {
        return this.type;
    }

    public int getPackageType() {
        return this.packageType;
    }

    public String getLabel() {
        return this.label;
    }

    public int getTotalCount() {
        return this.count;
    }

    public List<OrderSku> getSkuList() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ee90534aab7ccb9a3b09d9d8f1b31fa2", 4611686018427387904L, new Class[0], List.class) ? (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ee90534aab7ccb9a3b09d9d8f1b31fa2", new Class[0], List.class) : CollectionUtils.ensureList(this.skuList);
    }

    public void setSkuList(List<OrderSku> skuList, int count) {
        // The count is stored as given and is not checked against the list size.
        this.skuList = skuList;
        this.count = count;
    }

    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    public int getShipType() {
        return this.shipType;
    }

    public static class PackageDelivery {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("estimateTime")
        public long deliverTime;
        @SerializedName("packageId")
        public long packageId;
        @SerializedName("deliverType")
        public int type;

        /**
         * When a patch handles this constructor, the fields keep their defaults of 0.
         */
        public PackageDelivery(long packageId, int type, long deliverTime) {
            if (PatchProxy.isSupport(new Object[]{new Long(packageId), new Integer(type), new Long(deliverTime)}, this, changeQuickRedirect, false, "bb703c0a32e8ccbc4ddba38a47c73e9e", 4611686018427387904L, new Class[]{Long.TYPE, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Long(packageId), new Integer(type), new Long(deliverTime)}, this, changeQuickRedirect, false, "bb703c0a32e8ccbc4ddba38a47c73e9e", new Class[]{Long.TYPE, Integer.TYPE, Long.TYPE}, Void.TYPE);
                return;
            }
            this.packageId = packageId;
            this.type = type;
            this.deliverTime = deliverTime;
        }

        @Override // java.lang.Object
        public String toString() {
            // Example: packageId 5, type 1 and time 1000 format as {id:5, type:1, time:1000};
            // Locale.US keeps the digits ASCII whatever the device locale.
            return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cb3defafb9e4dfe093110ad9d10d05e3", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cb3defafb9e4dfe093110ad9d10d05e3", new Class[0], String.class) : String.format(Locale.US, "{id:%d, type:%d, time:%d}", Long.valueOf(this.packageId), Integer.valueOf(this.type), Long.valueOf(this.deliverTime));
        }
    }
}
