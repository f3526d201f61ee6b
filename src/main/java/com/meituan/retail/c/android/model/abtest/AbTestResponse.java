/*
 * Gson model for the top-level AB test reply: a numeric code plus the AbTestData payload.
 */
package com.meituan.retail.c.android.model.abtest;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public final class AbTestResponse {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public AbTestData data;

}
