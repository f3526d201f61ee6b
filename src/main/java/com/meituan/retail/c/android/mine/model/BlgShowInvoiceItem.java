/*
 * Serializable pair of a show flag and a desc text; with no @SerializedName, Gson matches JSON
 * keys by these field names.
 */
package com.meituan.retail.c.android.mine.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BlgShowInvoiceItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean show;
    public String desc;
}
