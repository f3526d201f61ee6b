/*
 * One service entry: its id, display name, target URL, a cornerAttr int and picture URLs in three
 * sizes (high, mid, low). Gson fills each field from the JSON key of the same name. An absent
 * number stays 0 and an absent string stays null.
 */
package com.meituan.retail.c.android.mine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class MyServiceInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("serviceId")
    public long serviceId;

    @SerializedName("serviceName")
    public String serviceName;

    @SerializedName("serviceUrl")
    public String serviceUrl;

    @SerializedName("cornerAttr")
    public int cornerAttr;

    @SerializedName("picUrlHigh")
    public String picUrlHigh;

    @SerializedName("picUrlMid")
    public String picUrlMid;

    @SerializedName("picUrlLow")
    public String picUrlLow;
}
