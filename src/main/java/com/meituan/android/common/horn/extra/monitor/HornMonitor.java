/*
 * Empty marker interface, used as the type of MonitorHolder's slot and of the manager's monitor
 * getter.
 */
package com.meituan.android.common.horn.extra.monitor;

public interface HornMonitor {
}
