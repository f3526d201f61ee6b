package com.meituan.retail.c.android.model.home;

import com.google.gson.annotations.SerializedName;

/** The home info of the older redirect screen: where a new user's banner leads. */
public class HomeInfo {
    @SerializedName("newUserBannerJumpUrl")
    public String newUserBannerJumpUrl;
}
