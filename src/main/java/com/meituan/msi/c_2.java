package com.meituan.msi;

import android.app.Application;

import com.meituan.msi.api.ApiCapabilityChecker;
import com.meituan.msi.fold.FoldAdaptiveConfig;
import com.meituan.msi.fold.FoldPostureMonitor;
import com.meituan.msi.init.MSIInitializer;
import com.meituan.msi.provider.d_2;

/**
 * Start-up of the MSI layer, called by the host in this order: m (the application), j (the app's
 * environment), l (loads the API tables).
 */
public final class c_2 {
    private c_2() {
    }

    public static void m(Application application) {
        MsiEnvironment.setContext(application);
        // The fold posture monitor that the window info event listens to starts with the layer.
        FoldAdaptiveConfig.init();
        FoldPostureMonitor.getInstance().start(application);
        // The cross-process layer: this process serves MSI calls through MSIIPCMainContentProvider.
        MSIInitializer.init(application);
    }

    public static void j(Application application, d_2 appEnvironment) {
        MsiEnvironment.setContext(application);
        MsiEnvironment.setAppEnvironment(appEnvironment);
    }

    public static void l() {
        ApiCapabilityChecker.ensureLoaded();
    }
}
