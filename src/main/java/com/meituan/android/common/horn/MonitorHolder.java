/*
 * Process-wide static slot for an optional HornMonitor, null until assigned.
 */
package com.meituan.android.common.horn;

import androidx.annotation.Nullable;

import com.meituan.android.common.horn.extra.monitor.HornMonitor;

public final class MonitorHolder {

    @Nullable
    public static HornMonitor monitor;
}
