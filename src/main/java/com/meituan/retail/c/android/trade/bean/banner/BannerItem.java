/*
 * Gson-mapped banner record: the JSON keys in the annotations fill the id, image address, jump
 * scheme, clip flag and mini-program scheme, and Serializable lets an item travel whole between
 * components.
 */
package com.meituan.retail.c.android.trade.bean.banner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * banner数据
 */
public class BannerItem implements Serializable {

    /**
     * id
     */
    @SerializedName("id")
    public long id;

    /**
     * banner图片地址
     */
    @SerializedName("pic")
    public String picUrl;

    /**
     * Banner跳转的地址，是个scheme
     */
    @SerializedName("targetUrl")
    public String targetUrl;

    /**
     * 是否需要裁剪
     */
    @SerializedName("needClip")
    public boolean needClip;
    /**
     * banner对应小程序跳转的地址，是个scheme
     */
    @SerializedName("appletTargetUrl")
    public String appletTargetUrl;

    public BannerItem() {

    }

    /**
     * Fills only id, picture and target, so needClip stays false and appletTargetUrl stays null.
     */
    public BannerItem(long id, String picUrl, String targetUrl) {
        this.id = id;
        this.picUrl = picUrl;
        this.targetUrl = targetUrl;
    }
}
