/*
 * Top-level splash payload holding a flat list of items, a grouped resourceList, the image width
 * and height, and an int cycle.
 */
package com.meituan.retail.android.splash;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class SplashData implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The annotation fixes the JSON key, so the Java field can be renamed without breaking
     * parsing.
     */
    @SerializedName("splashModelList")
    public List<SplashItem> splashItems;

    // 具备分组功能数据
    @SerializedName("resourceList")
    public List<ResourceItem> resourceList;

    // 图片宽(分辨率)
    @SerializedName("width")
    public int width;

    // 图片高(分辨率)
    @SerializedName("height")
    public int height;

    @SerializedName("cycle")
    public int cycle;
}
