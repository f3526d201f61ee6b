package com.meituan.metrics;

/**
 * One reading of the device's thermal state passed to IBatteryThermalManager: the thermal
 * status and the thermal level.
 */
public final class BatteryThermalInfo {
    public int thermalStatus;
    public int thermalLevel;
}
