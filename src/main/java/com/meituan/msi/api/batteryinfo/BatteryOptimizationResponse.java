package com.meituan.msi.api.batteryinfo;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of isIgnoringBatteryOptimizations: whether the system's battery optimization leaves the app alone. */
@MsiSupport
public class BatteryOptimizationResponse {
    public boolean isIgnoringBatteryOptimizations;
}
