package com.meituan.msi.api.batteryinfo;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of getBatteryInfo: the charge in percent, whether it charges, and whether power-save mode is on. */
@MsiSupport
public class BatteryInfoResponse {
    public int level;
    public boolean isCharging;
    public boolean isLowPowerModeEnabled;
}
