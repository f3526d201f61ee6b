/*
 * One service entry inside a module's serviceList: name, id, link, a corner attribute and three
 * picture URLs keyed low, mid and high.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * "orderModule": [
 * "serviceModule": [
 * "assetsModule": [
 * "serviceList": [{
 */
public class MyServiceInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("serviceName")
    public String serviceName;
    @SerializedName("serviceId")
    public long serviceId;
    @SerializedName("serviceUrl")
    public String serviceUrl;
    /**
     * A plain int code; a missing key also reads 0, so 0 cannot be told apart from an absent
     * value.
     */
    @SerializedName("cornerAttr")
    public int cornerAttr;
    @SerializedName("picUrlLow")
    public String picUrlLow;
    @SerializedName("picUrlMid")
    public String picUrlMid;
    @SerializedName("picUrlHigh")
    public String picUrlHigh;
}
