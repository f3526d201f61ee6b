package com.android.meituan.multiprocess.init;

import com.android.meituan.multiprocess.IPCRegistry;
import com.android.meituan.multiprocess.transfer.TypeTransferRegistry;

/** An app's IPC set-up: logging, its services and service managers, and its type transfers. */
public interface IPCInitConfig {
    void setLog(IPCRegistry registry);

    void addService(IPCRegistry registry);

    void addServiceManager(IPCRegistry registry);

    void onAddTypeTransfer(TypeTransferRegistry transferRegistry);
}
