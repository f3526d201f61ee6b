/*
 * Holds one attribute choice, an id with its value, read from JSON under those same key names, and
 * can be serialized.
 */
package com.meituan.retail.c.android.ui.detail.floating.selection;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SkuSpecChoices implements Serializable {


    public static ChangeQuickRedirect changeQuickRedirect;


    @SerializedName("attrId")
    public long attrId;

    @SerializedName("attrValue")
    public String attrValue;

}
