/*
 * Startup task that initializes MTGuard with the Application. Its task name is the one
 * DeviceFingerprintTask lists in getBeforeTaskNames, which links fingerprint work to this setup.
 */
package com.meituan.retail.c.android.launchtask.main.io.safety;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MtGuardTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12412690)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12412690);
        }
        return "retail_v_mtgard";
    }

    @Override
    public final int getPriority() {
        // Fixed priority of 10, above PrivacySettingTask's -1; the runner decides what the value
        // means.
        return 10;
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9313663)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9313663);
        } else {
            // MTGuard.init receives the Application directly; this task keeps no reference to it
            // and returns no result.
            MTGuard.init(application);
        }
    }
}
