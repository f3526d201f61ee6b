/*
 * Gson model for a privacy setting reply holding close status, operate time and tips text, each
 * mapped from the JSON key of the same name.
 */
package com.meituan.retail.c.android.launchtask.main.io.privacy.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public final class PrivacySettingResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("closeStatus")
    public int closeStatus;
    @SerializedName("operateTime")
    public long operateTime;
    @SerializedName("recommendTips")
    public String recommendTips;
}
