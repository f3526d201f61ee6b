/*
 * Launch task that switches on the web blank-screen monitor through WebReporter and gives
 * "retail_v_blank_screen_monitor" as its task name. Each method checks PatchProxy first and, when
 * a patch is present, returns through it without running its own body.
 */
package com.meituan.retail.startup.android.launchtask.homeready.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.android.web.WebReporter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class BlankScreenMonitorTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /***
     * 开始
     */
    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = BlankScreenMonitorTask.changeQuickRedirect;
        // With a patch active, initBlankScreenMonitor is not called from here.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13458561)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13458561);
            return;
        }
        // Takes no arguments, so the application passed to init is not used by this step.
        WebReporter.initBlankScreenMonitor();
    }

    /**
     * 获取模块名称
     */
    @NonNull
    @Override
    public final String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = BlankScreenMonitorTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 10879001)) {
            // Without a patch, callers always get the fixed name below.
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 10879001);
        }
        return "retail_v_blank_screen_monitor";
    }
}
