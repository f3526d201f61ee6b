/*
 * Builds one process-wide SensorConfig on the first getInstance call and reads the pressure-sensor
 * switch and sample count from ConfigCenter's preferences. Later calls return that same object
 * whatever context they pass, so the values never change after the first read.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

/** Sensor switches of the locate SDK, read once from its config preferences. */
public class SensorConfig {
    private static volatile SensorConfig instance;
    private boolean openFusionPressureSensor;
    /**
     * Stays 10 when the first call has no context or no preferences, or when the key is absent.
     */
    private int fusionPressureSensorSize = 10;

    private SensorConfig(Context context) {
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp != null) {
            openFusionPressureSensor = sp.getBoolean("open_fusion_pressure_sensor", false);
            fusionPressureSensorSize = sp.getInt("fusion_pressure_sensor_size", fusionPressureSensorSize);
        }
    }

    public static SensorConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorConfig.class) {
                if (instance == null) {
                    instance = new SensorConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isOpenFusionPressureSensor() {
        return openFusionPressureSensor;
    }

    /** How many pressure samples fused location keeps. */
    public int getFusionPressureSensorSize() {
        return fusionPressureSensorSize;
    }
}
