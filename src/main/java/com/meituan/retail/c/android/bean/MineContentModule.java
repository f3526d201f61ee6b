/*
 * Groups three MineContentItem modules with a list of MineBubbleItem entries. The key serviceList
 * also appears inside each module, but at this level it parses as bubble items, not MyServiceInfo.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class MineContentModule implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("orderModule")
    public MineContentItem orderModule;
    @SerializedName("serviceModule")
    public MineContentItem serviceModule;
    @SerializedName("assetsModule")
    public MineContentItem assetsModule;
    @SerializedName("serviceList")
    public List<MineBubbleItem> serviceList;
}
