/*
 * Gson model for one experiment assignment, mapping the JSON keys app, testKey, layerKey, flowKey,
 * strategyKey and bucket onto fields of the same names.
 */
package com.meituan.retail.c.android.model.abtest;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public final class AbTestItem {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("app")
    public String app;
    @SerializedName("testKey")
    public String testKey;
    @SerializedName("layerKey")
    public String layerKey;
    @SerializedName("flowKey")
    public String flowKey;
    @SerializedName("strategyKey")
    public String strategyKey;
    /**
     * When the JSON has no bucket, the field keeps the int default 0.
     */
    @SerializedName("bucket")
    public int bucket;

}
