package com.meituan.retail.c.android.model;

import com.google.gson.annotations.SerializedName;

/** Where a new user's banner leads. */
public class NewUserBannerInfo {
    @SerializedName("newUserBannerJumpUrl")
    public String newUserBannerJumpUrl;
}
