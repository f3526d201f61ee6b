/*
 * Wraps a single show flag from the JSON key show; it reads false when that key is missing.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BlgShowSelfItem implements Serializable {
  public static ChangeQuickRedirect changeQuickRedirect;
  @SerializedName("show")
  public boolean show;
}
