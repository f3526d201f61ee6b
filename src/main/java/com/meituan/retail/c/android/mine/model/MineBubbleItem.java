/*
 * One bubble entry tied to a service by serviceId, carrying subtitle and corner text read from the
 * matching JSON keys.
 */
package com.meituan.retail.c.android.mine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class MineBubbleItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Defaults to 0 when the key is missing.
     */
    @SerializedName("serviceId")
    public long serviceId;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("corner")
    public String corner;
}
