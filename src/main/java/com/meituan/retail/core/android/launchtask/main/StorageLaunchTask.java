/*
 * Startup initializer that sets up CIP storage and then the app config for the current process.
 * Storage is initialized with a null environment before AppConfig.init receives the process name.
 * Unlike the task classes, it implements AuroraInitializer directly and has no task name.
 */
package com.meituan.retail.core.android.launchtask.main;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.elephant.aurora.AuroraInitializer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.ProcessUtils;

public final class StorageLaunchTask implements AuroraInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When the redirect claims the call, neither storage nor AppConfig is initialized.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3663127)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3663127);
            return;
        }
        CIPStorageCenter.initWithEnvironment(application, null);
        AppConfig.getInstance().init(application, ProcessUtils.getCurrentProcessName(application));
    }
}
