/*
 * Gson model of one fast-food order's progress, with each field filled from the JSON key named in
 * its @SerializedName. Getters exist only for the text and link fields. orderId, status and
 * cookingName are filled by Gson but cannot be read through this class, so the order's state is
 * available to callers only as statusString.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.fastfood;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FastFoodData implements Serializable{

    static {
        com.meituan.android.paladin.PaladinEntry.record("b184a300ffc9f609bfee84972f6d952d");
    }

    @SerializedName("pickupCode")
    @Expose
    private String pickupCode;
    @SerializedName("picUrl")
    @Expose
    private String picUrl;
    @SerializedName("skuName")
    @Expose
    private String skuName;
    @SerializedName("serveryName")
    @Expose
    private String serveryName;
    @SerializedName("orderId")
    @Expose
    private Integer orderId;
    /**
     * Numeric state kept beside its text form; this class offers a getter only for statusString.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("statusString")
    @Expose
    private String statusString;
    @SerializedName("cookingName")
    @Expose
    private String cookingName;
    @SerializedName("jumpUrl")
    @Expose
    private String jumpUrl;

    public String getPickupCode() {
        return pickupCode;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getServeryName() {
        return serveryName;
    }

    public String getStatusString() {
        return statusString;
    }

    /**
     * Link carried by the order data itself.
     */
    public String getJumpUrl() {
        return jumpUrl;
    }
}
