/*
 * Gson-mapped banner entry holding an id, an image URL, a target URL, an applet target URL and a
 * flag for scaling into the safe area.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerItem implements Serializable{
    @SerializedName("id")
    public long id;

    @SerializedName("pic")
    public String picUrl;

    @SerializedName("targetUrl")
    public String targetUrl;

    /**
     * Gson uses this no-arg constructor when present, so strings missing from the JSON stay empty
     * rather than null.
     */
    public BannerItem(){
        id = 0L;
        picUrl = "";
        targetUrl = "";
        appletTargetUrl = "";
        needClip = false;
    }

    /**
     * appletTargetUrl is left null and needClip false here, unlike the no-arg constructor.
     */
    public BannerItem(long id, String picUrl, String targetUrl){
        this.id = id;
        this.picUrl = picUrl;
        this.targetUrl = targetUrl;
    }

    /**
     * banner小程序地址
     */
    @SerializedName(value = "appletTargetUrl")
    public String appletTargetUrl;

    /**
     * 是否可缩放到安全区域
     */
    @SerializedName(value = "needClip")
    public boolean needClip;
}
