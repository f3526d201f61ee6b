/*
 * Holds one banner as parsed by Gson from the keys id, pic, targetUrl, appletTargetUrl and
 * needClip, with the pic key filling picUrl.
 */
package com.meituan.retail.c.android.category.list.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BannerItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("id")
    public long id;

    @SerializedName("pic")
    public String picUrl;

    @SerializedName("targetUrl")
    public String targetUrl;

    @SerializedName("appletTargetUrl")
    public String appletTargetUrl;

    @SerializedName("needClip")
    public boolean needClip;

    public BannerItem() {

    }

    /**
     * Sets only three fields, so appletTargetUrl stays null and needClip stays false.
     */
    public BannerItem(long id, String picUrl, String targetUrl) {
        this.id = id;
        this.picUrl = picUrl;
        this.targetUrl = targetUrl;
    }
}
