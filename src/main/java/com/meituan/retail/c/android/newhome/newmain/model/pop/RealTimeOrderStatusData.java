package com.meituan.retail.c.android.newhome.newmain.model.pop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The user's last order and its state, as the real-time order status request answers. */
public class RealTimeOrderStatusData implements Serializable {
    @SerializedName("orderId")
    public long orderId;
    @SerializedName("status")
    public String status;
    @SerializedName("itemCount")
    public int itemCount;

    /** Paid and not yet delivered: the order the home follows. */
    public boolean isRunning() {
        return "PAID".equals(status) || "DELIVERING".equals(status);
    }
}
