package com.meituan.retail.c.android.launchtask.main.io.privacy.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's personal recommendation setting as the backend answers it: whether it is closed, and
 * when it was last changed.
 */
public final class PersonalRecommendInfo {
    @SerializedName("closeStatus")
    public int closeStatus;
    @SerializedName("operateTime")
    public long operateTime;
}
