/*
 * A show flag plus description text, each read from the JSON key of the same name.
 */
package com.meituan.retail.c.android.bean;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BlgShowInvoiceItem implements Serializable {
  public static ChangeQuickRedirect changeQuickRedirect;
  public boolean show;
  public String desc;
}
