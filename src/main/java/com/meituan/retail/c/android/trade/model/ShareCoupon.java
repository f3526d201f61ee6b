package com.meituan.retail.c.android.trade.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The coupon an order earned to share with friends: its picture and what the share shows. */
public class ShareCoupon implements Serializable {
    @SerializedName("shareable")
    public boolean shareable;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("url")
    public String url;
    @SerializedName("imageUrl")
    public String imageUrl;
}
