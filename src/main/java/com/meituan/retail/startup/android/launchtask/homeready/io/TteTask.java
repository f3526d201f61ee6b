/*
 * Launch task that calls TTE.init with the application and gives "retail_v_tte" as its task name.
 * Both methods first check PatchProxy and return through an installed patch instead of running
 * their own body.
 */
package com.meituan.retail.startup.android.launchtask.homeready.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.tte.TTE;

public final class TteTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void init(Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = TteTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12151426)) {
            // A patched init replaces the TTE.init call completely.
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12151426);
            return;
        }
        TTE.init(application);
    }

    @NonNull
    @Override
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = TteTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 9055234)) {
            // The patch result is cast to String before being returned.
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 9055234);
        }
        return "retail_v_tte";
    }
}
