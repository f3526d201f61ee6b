package com.android.meituan.multiprocess;

/** What an app's IPC set-up registers into: the services (processes) calls can be sent to. */
public interface IPCRegistry {
    /** The provider uri that serves the named service, or null. */
    String getServiceUri(String serviceName);
}
