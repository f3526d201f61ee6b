/*
 * Forwards enabled updates of the retail_v_crash_config Horn key to
 * CrashReporterTask.applyCrashConfig, which stores the crash switches that CrashReporterConfig
 * reads. A disabled update is only logged.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CrashConfigCallback implements HornCallback {
    private final Application application;

    public CrashConfigCallback(Application application) {
        this.application = application;
    }

    @Override
    public void onChanged(boolean enabled, String result) {
        Application application = this.application;
        Object[] objArr = {application, new Byte(enabled ? (byte) 1 : (byte) 0), result};
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        // A redirect for id 8311967 receives the application, the flag byte and the string, and
        // skips the logging and storing below.
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 8311967)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 8311967);
        } else {
            Logger2.logInfo("retail_horn", "retail_v_crash_config callback enable:" + enabled + ", result:" + result);
            if (enabled) {
                CrashReporterTask.applyCrashConfig(application, result);
            }
        }
    }
}
