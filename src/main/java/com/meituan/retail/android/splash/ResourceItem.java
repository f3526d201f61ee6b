/*
 * Gson-mapped group of splash items under one id and position name; a missing splashList key
 * leaves the list null.
 */
package com.meituan.retail.android.splash;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class ResourceItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 组标识
    @SerializedName("id")
    public long id;

    // 组名称
    @SerializedName("positionName")
    public String positionName;

    // 每个启动页数据
    @SerializedName("splashList")
    public List<SplashItem> splashList;
}
