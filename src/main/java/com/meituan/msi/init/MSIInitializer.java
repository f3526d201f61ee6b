/*
 * Sets up msi cross-process communication once per process. It stores "msi_" plus the package name
 * as the pending value that MSIIPCMainContentProvider reports, then passes IPCManager a config
 * that registers a service under that same name. The service points at the provider's content URI,
 * and the volatile flag stops repeat initialisation.
 */
package com.meituan.msi.init;

import android.content.Context;

import com.android.meituan.multiprocess.IPCManager;
import com.android.meituan.multiprocess.IPCManagerRegistry;
import com.android.meituan.multiprocess.IPCRegistry;
import com.android.meituan.multiprocess.init.IPCInitConfig;
import com.android.meituan.multiprocess.transfer.TypeTransferRegistry;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

/**
 * msi 模块初始化
 */
public final class MSIInitializer {
    /**
     * Set only after IPCManager.init returns, so if that call throws, a later init call will try
     * again.
     */
    public static volatile boolean initialized = false;

    public static void init(Context context) {
        if (initialized) {
            return;
        }

        String packageName = context.getPackageName();
        // Stored before IPCManager.init runs, so the value is in place by the time the IPC layer
        // starts.
        CustomerServiceUtils.setPendingValue("msi_" + packageName);
        IPCManager.init(context, new IPCInitConfig() {

            @Override
            public void setLog(IPCRegistry registry) {

            }

            @Override
            public void addService(IPCRegistry manager) {
                ((IPCManagerRegistry) manager).registerService("msi_" + packageName, String.format("content://%s.MSIIPCMainContentProvider", packageName));
            }

            @Override
            public void addServiceManager(IPCRegistry m) {

            }

            @Override
            public void onAddTypeTransfer(TypeTransferRegistry transferRegistry) {

            }
        });
        initialized = true;
    }
}
