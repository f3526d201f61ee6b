/*
 * Launch task that sends the app's ASA info through AsaReportUtils and gives
 * "retail_v_appinfo_report" as its task name. Both init and getName first ask PatchProxy whether a
 * patch replaces them, and if so return through the patch instead of running their own body.
 */
package com.meituan.retail.startup.android.launchtask.homeready.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.AsaReportUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AppInfoReportTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /***
     * 开始
     */
    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = AppInfoReportTask.changeQuickRedirect;
        // A patched init takes over completely, so no report is sent from here.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 7523084)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 7523084);
            return;
        }
        // Runs on the caller's thread; this task does no scheduling of its own.
        AsaReportUtils.reportAsaInfo(application);
    }

    /**
     * 获取模块名称
     */
    @NonNull
    @Override
    public final String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = AppInfoReportTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1570644)) {
            // The patch's return value is cast to String, so a patch that returns anything else
            // makes this throw ClassCastException.
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1570644);
        }
        return "retail_v_appinfo_report";
    }
}
