package com.meituan.retail.c.android.model;

import com.google.gson.annotations.SerializedName;

/** The new-user config: where a new user's banner leads. */
public class NewUserConfig {
    @SerializedName("newUserBannerJumpUrl")
    public String newUserBannerJumpUrl;
}
