/*
 * Gson model carrying close status, tips flag and operate time; PrivacySettingTask fills it and
 * hands it to PrivacyUtils2.queryRecommendStatus.
 */
package com.meituan.retail.c.android.launchtask.main.io.privacy.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public final class PrivacyTipsSetting {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("closeStatus")
    public int closeStatus;
    @SerializedName("needTips")
    public int needTips;
    @SerializedName("operateTime")
    public long operateTime;
}
