/*
 * Declares two callbacks that receive battery thermal info when the thermal status or the thermal
 * level changes, plus a source-only marker annotation.
 */
package com.meituan.metrics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IBatteryThermalManager {
    /**
     * 热状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ThermalStatus {
    }

    void onThermalStatusChanged(BatteryThermalInfo thermalInfo);

    void onThermalLevelChanged(BatteryThermalInfo thermalInfo);
}
