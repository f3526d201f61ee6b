/*
 * Declares two operations: publishing a ServiceHandle, and a no-argument shutdown.
 */
package com.meituan.android.sakbus.service;

public interface BusService {
    public void publish(ServiceHandle serviceHandle);

    public void shutdown();
}
