package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A delivery time slot of a day; preSell marks a slot of goods sold ahead of delivery. */
public class DeliveryTime implements Serializable {
    @SerializedName("preSell")
    public boolean preSell;
    /** The slot as the picker shows it. */
    @SerializedName("timeText")
    public String text;
    /** When the slot starts (ms), what the order asks for. */
    @SerializedName("time")
    public long time;
}
