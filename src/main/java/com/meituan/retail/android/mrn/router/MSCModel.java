/*
 * Serializable, Gson-mapped page target made of an app id, a page path and a useProtocol flag. The
 * one-argument constructor sets useProtocol to true and the two-argument constructor sets it to
 * false.
 */
package com.meituan.retail.android.mrn.router;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class MSCModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("appId")
    public String appId;
    @SerializedName("pagePath")
    public String pagePath;
    @SerializedName("useProtocol")
    public boolean useProtocol;

    public MSCModel(String pagePath) {
        Object[] objArr = {"YOUR_MSC_APP_ID", pagePath, (byte) 1};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When a patch redirect is registered, it receives the arguments and the assignments below
        // are skipped, so the fields stay null or false.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6560821)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6560821);
            return;
        }
        this.appId = "YOUR_MSC_APP_ID";
        this.pagePath = pagePath;
        this.useProtocol = true;
    }

    public MSCModel(String appId, String pagePath) {
        Object[] objArr = {"YOUR_MSC_APP_ID", pagePath};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11505441)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11505441);
            return;
        }
        this.appId = "YOUR_MSC_APP_ID";
        this.pagePath = pagePath;
        this.useProtocol = false;
    }
}
