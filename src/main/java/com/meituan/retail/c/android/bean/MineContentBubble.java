/*
 * Wraps a serviceList array of MineBubbleItem entries; the list is null rather than empty when the
 * key is absent.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class MineContentBubble implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("serviceList")
    public List<MineBubbleItem> serviceList;
}
