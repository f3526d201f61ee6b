/*
 * One bubble entry of a serviceList: a serviceId plus corner and subtitle text; serviceId reads 0
 * if its key is missing.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class MineBubbleItem implements Serializable{
    @SerializedName("serviceId")
    public long serviceId;
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("corner")
    public String corner;
    @SerializedName("subtitle")
    public String subtitle;
}
