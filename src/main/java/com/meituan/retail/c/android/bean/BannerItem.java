/*
 * Holds one banner entry from a bannerList JSON array: its id, image URL, two link targets and a
 * clip flag, each mapped from the named JSON key.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * "bannerList": [{
 */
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
     * Builds a banner in code rather than from JSON; appletTargetUrl stays null and needClip stays
     * false.
     */
    public BannerItem(long id, String picUrl, String targetUrl) {
        this.id = id;
        this.picUrl = picUrl;
        this.targetUrl = targetUrl;
    }
}
