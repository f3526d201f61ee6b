/*
 * Gson model of one A/B task. The loader uses only testKey, which must carry the group prefix, and
 * strategyKey, the value stored for it. An absent bucket stays 0.
 */
package com.meituan.retail.c.android.init.abtest.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public final class ABTestTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("app")
    public String app;
    @SerializedName("bucket")
    public int bucket;
    @SerializedName("flowKey")
    public String flowKey;
    @SerializedName("layerKey")
    public String layerKey;
    @SerializedName("platform")
    public String platform;
    @SerializedName("strategyKey")
    public String strategyKey;
    @SerializedName("testKey")
    public String testKey;
}
