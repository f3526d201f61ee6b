/*
 * Holds the poiId and tenantId ints and the privatePoi flag, each read by Gson. Missing keys
 * default to 0 and false.
 */
package com.meituan.retail.c.android.mine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class TenantInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("poiId")
    public int poiId;

    @SerializedName("tenantId")
    public int tenantId;

    @SerializedName("privatePoi")
    public boolean privatePoi;
}
