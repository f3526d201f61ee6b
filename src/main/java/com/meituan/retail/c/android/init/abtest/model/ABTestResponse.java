/*
 * Gson envelope for the group A/B request: JSON code maps to statusCode, which must be 0 before
 * body is used.
 */
package com.meituan.retail.c.android.init.abtest.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public final class ABTestResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("body")
    public ABTestData body;
    @SerializedName("code")
    public int statusCode;
}
