/*
 * One banner: id, picture URL, a target URL, an applet target URL and a needClip flag. Gson can
 * build it through the no-argument constructor. The three-argument constructor sets only id,
 * picUrl and targetUrl, leaving appletTargetUrl null and needClip false.
 */
package com.meituan.retail.c.android.model;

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

    public BannerItem(long id, String picUrl, String targetUrl) {
        this.id = id;
        this.picUrl = picUrl;
        this.targetUrl = targetUrl;
    }
}
