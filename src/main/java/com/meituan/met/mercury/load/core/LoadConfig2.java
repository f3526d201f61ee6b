package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.fault.FaultMonitorConfig;

/** The loader's switches that its remote config sets; the fault monitor is off until it is given. */
public final class LoadConfig2 {
    public static volatile FaultMonitorConfig faultMonitorConfig;

    private LoadConfig2() {
    }
}
