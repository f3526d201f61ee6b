/*
 * Main-process ContentProvider for the msi IPC service. It reports as its process name the value
 * that MSIInitializer.init stores through CustomerServiceUtils.setPendingValue.
 */
package com.meituan.msi.init;

import com.android.meituan.multiprocess.IPCBaseContentProvider;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

/**
 * msi IPC 跨进程通信服务主进程 ContentProvider
 */
public class MSIIPCMainContentProvider extends IPCBaseContentProvider {
    @Override
    public final String getProcessName() {
        return CustomerServiceUtils.getPendingValue();
    }
}
