package com.meituan.msi;

import android.app.Application;

import com.meituan.msi.api.ApiCapabilityChecker;
import com.meituan.msi.fold.FoldAdaptiveConfig;
import com.meituan.msi.fold.FoldPostureMonitor;
import com.meituan.msi.init.MSIInitializer;
import com.meituan.msi.provider.MsiAppEnvironment;

/**
 * Start-up of the MSI layer, called by the host in this order: init (the application),
 * setAppEnvironment (the app's environment), loadApis (loads the API tables).
 */
public final class MsiStartup {
    private MsiStartup() {
    }

    public static void init(Application application) {
        MsiEnvironment.setContext(application);
        // The fold posture monitor that the window info event listens to starts with the layer.
        FoldAdaptiveConfig.init();
        FoldPostureMonitor.getInstance().start(application);
        // The cross-process layer: this process serves MSI calls through MSIIPCMainContentProvider.
        MSIInitializer.init(application);
    }

    public static void setAppEnvironment(Application application, MsiAppEnvironment appEnvironment) {
        MsiEnvironment.setContext(application);
        MsiEnvironment.setAppEnvironment(appEnvironment);
    }

    public static void loadApis() {
        ApiCapabilityChecker.ensureLoaded();
    }
}
