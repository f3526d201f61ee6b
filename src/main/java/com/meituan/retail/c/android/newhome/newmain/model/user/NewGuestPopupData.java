package com.meituan.retail.c.android.newhome.newmain.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The new guest's welcome coupons at a store, as the new-guest popup request answers. */
public class NewGuestPopupData implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("couponCount")
    public int couponCount;
}
