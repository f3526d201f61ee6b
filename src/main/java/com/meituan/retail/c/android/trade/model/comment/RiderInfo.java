package com.meituan.retail.c.android.trade.model.comment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The rider who delivered an order: the name and when the delivery finished.
 */
public class RiderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("deliveryer")
    public String deliveryer;

    @SerializedName("finishTime")
    public String finishTime;
}
