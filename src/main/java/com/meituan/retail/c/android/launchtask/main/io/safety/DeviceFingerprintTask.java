/*
 * Startup task that asks MTGuard for a device fingerprint ID after the MTGuard setup task. It
 * lists MtGuardTask's name in getBeforeTaskNames, supplies a DfpInfoProvider for the identity
 * values and hands the outcome to a DfpIdCallback, which only logs it.
 */
package com.meituan.retail.c.android.launchtask.main.io.safety;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.List;

public final class DeviceFingerprintTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final List<String> getBeforeTaskNames() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5536613)) {
            return (List) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5536613);
        }
        // The string equals MtGuardTask.getTaskName, and this is the only link between the two
        // tasks, so renaming either side without the other breaks the dependency.
        return Arrays.asList(new String[]{"retail_v_mtgard"});
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14061621)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14061621);
        } else {
            // init returns nothing itself; the ID or the error code reaches DfpIdCallback.
            MTGuard.deviceFingerprintID(new DfpInfoProvider(), new DfpIdCallback());
        }
    }

    @Override
    public final String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // The name is a fixed string, returned unless a redirect supplies another.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13974594)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13974594);
        }
        return "retail_v_device_fingerprint";
    }
}
