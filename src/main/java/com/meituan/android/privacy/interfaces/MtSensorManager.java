/*
 * Wraps the SensorManager looked up from the context once at construction. When the service is
 * absent, each call answers a neutral value (null, an empty list, false, or nothing) instead of
 * failing. No token or permission check is made here.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Collections;
import java.util.List;

/** The sensor calls of a caller, through the system's SensorManager. */
public class MtSensorManager {
    private final SensorManager manager;

    public MtSensorManager(Context context) {
        this.manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public Sensor getDefaultSensor(int type) {
        return manager == null ? null : manager.getDefaultSensor(type);
    }

    public List<Sensor> getSensorList(int type) {
        return manager == null ? Collections.<Sensor>emptyList() : manager.getSensorList(type);
    }

    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        // Answers false when the sensor is null, so a caller can pass getDefaultSensor's result
        // straight in.
        return manager != null && sensor != null && manager.registerListener(listener, sensor, samplingPeriodUs);
    }

    public void unregisterListener(SensorEventListener listener) {
        if (manager != null) {
            manager.unregisterListener(listener);
        }
    }
}
