package com.meituan.retail.c.android.trade.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One coupon as its page shows it: title, subtitle, banner, and the links to the stores where it
 * is valid and to where it is used.
 */
public class CouponInfo implements Serializable {
    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("banner")
    public String banner;

    @SerializedName("validPoiBtnLabel")
    public String validPoiBtnLabel;

    @SerializedName("validPoiBtnLink")
    public String validPoiBtnLink;

    @SerializedName("showGoToUse")
    public boolean showGoToUse;

    @SerializedName("goToUseLabel")
    public String goToUseLabel;

    @SerializedName("goToUseLink")
    public String goToUseLink;
}
