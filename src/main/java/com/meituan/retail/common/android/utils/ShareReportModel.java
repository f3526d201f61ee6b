/*
 * Builds the JSON for a code and message pair by serialising a fresh model through the Gson
 * instance from GsonHolder.
 */
package com.meituan.retail.common.android.utils;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class ShareReportModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    /**
     * The SerializedName annotations fix the keys as code and msg, so (0, "ok") yields an object
     * holding those two values.
     */
    public static String toJsonString(int code, String msg) {
        if (PatchProxy.isSupport(new Object[]{new Integer(code), msg}, (Object) null, changeQuickRedirect, 3506839)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(code), msg}, (Object) null, changeQuickRedirect, 3506839);
        }
        ShareReportModel getShareBudgetModel = new ShareReportModel();
        getShareBudgetModel.code = code;
        getShareBudgetModel.msg = msg;
        return GsonHolder.getGson().toJson(getShareBudgetModel);
    }
}
