package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The delivery of an order: the rider's positions so far, the latest last.
 */
public class OrderDeliveryInfo implements Serializable {
    @SerializedName("riderTraces")
    public List<RiderTrace> riderTraces;
    /** The pick-up in the store, for an order the user fetches himself. */
    @SerializedName("selfLiftInfo")
    public SelfLiftInfo selfLiftInfo;
}
