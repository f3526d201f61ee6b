/*
 * Tenant and poi identifiers with a privatePoi flag; both ids are ints, so a missing key parses as
 * 0 rather than null.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class TenantInfo implements Serializable {
  public static ChangeQuickRedirect changeQuickRedirect;
  @SerializedName("tenantId")
  public int tenantId;
  @SerializedName("poiId")
  public int poiId;
  @SerializedName("privatePoi")
  public boolean privatePoi;
}
