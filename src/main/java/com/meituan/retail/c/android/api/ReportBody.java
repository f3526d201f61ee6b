/*
 * Request body for the device-activation upload in IReportService: it snapshots OS version, model
 * and brand from android.os.Build when built, next to the install date passed in, and Gson writes
 * each field under its @SerializedName key.
 */
package com.meituan.retail.c.android.api;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class ReportBody implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When PatchProxy accepts the call, accessDispatch replaces this constructor and every field
     * keeps its default, 0 or null.
     */
    public ReportBody(long installDate) {
        Object[] objArr = {Build.VERSION.RELEASE, new Long(installDate), Build.MODEL, Build.BRAND};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1445608)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1445608);
            return;
        }
        this.osVersion = Build.VERSION.RELEASE;
        this.installDate = installDate;
        this.mobileModel = Build.MODEL;
        this.mobileBrand = Build.BRAND;
    }

    /**
     * Stored exactly as the caller passes it; its unit is the caller's.
     */
    @SerializedName("installDate")
    public long installDate;
    @SerializedName("mobileBrand")
    public String mobileBrand;
    @SerializedName("mobileModel")
    public String mobileModel;
    @SerializedName("osVersion")
    public String osVersion;

}
