package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A day the order can be delivered on, as the preview offers it. */
public class DeliveryDate implements Serializable {
    @SerializedName("dateTime")
    public long dateTime;
    /** The day as the picker shows it. */
    @SerializedName("dateText")
    public String text;
    /** The day's slots. */
    @SerializedName("times")
    public List<DeliveryTime> times;
}
