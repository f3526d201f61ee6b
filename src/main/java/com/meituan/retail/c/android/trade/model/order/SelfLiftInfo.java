package com.meituan.retail.c.android.trade.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Where and with what code an order is picked up in the store. */
public class SelfLiftInfo implements Serializable {
    @SerializedName("qrCode")
    public String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
