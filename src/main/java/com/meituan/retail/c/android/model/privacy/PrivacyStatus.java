/*
 * Gson model for a privacy setting's state: an int closeStatus and a long operateTime, each read
 * from the JSON key of the same name.
 */
package com.meituan.retail.c.android.model.privacy;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public final class PrivacyStatus {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("closeStatus")
    public int closeStatus;

    @SerializedName("operateTime")
    public long operateTime;
}
