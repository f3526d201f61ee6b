package com.meituan.msi.util.ipc;

import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

/** The MSI service that cross-process calls go to (registered by MSIInitializer). */
public final class IpcHelper {
    private IpcHelper() {
    }

    public static String getTarget() {
        return CustomerServiceUtils.getPendingValue();
    }
}
