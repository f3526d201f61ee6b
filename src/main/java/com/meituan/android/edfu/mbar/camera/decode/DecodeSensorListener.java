/*
 * Gets the gyroscope through a privacy-wrapped sensor manager and passes raw three-axis readings
 * to one SensorValueListener. The constructor finds the sensor, register and unregister attach or
 * detach this object, and setListener picks where readings go. Readings that arrive before a
 * listener is set are dropped.
 */
package com.meituan.android.edfu.mbar.camera.decode;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;

/**
 * Sensor 管理器
 */
public final class DecodeSensorListener implements SensorEventListener {
    public MtSensorManager sensorManager;
    public Sensor sensor;
    public SensorValueListener listener;

    public DecodeSensorListener(Context context) {
        // The manager may be null; then sensor stays null and register and unregister do nothing.
        sensorManager = Privacy.createSensorManager(context, "com.meituan.android.edfu:mbar");
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
    }

    public final void unregister() {
        if (sensor != null) {
            // Checking sensor is enough, because sensor is only set when the manager was non-null.
            sensorManager.unregisterListener(this);
        }
    }

    public final void register() {
        if (sensor != null) {
            try {
                // A failed registration is swallowed, so decoding carries on without sensor
                // values.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } catch (Throwable e) {
                // 注册失败时忽略
            }
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Gyroscope, gravity and accelerometer events all pass values[0], values[1] and values[2]
        // unchanged as x, y and z. register subscribes only the gyroscope.
        if (Sensor.TYPE_GYROSCOPE == event.sensor.getType()) {
            if (listener != null) {
                listener.onSensorValues(event.values[0], event.values[1], event.values[2]);
            }
        }
        if (Sensor.TYPE_GRAVITY == event.sensor.getType()) {
            if (listener != null) {
                listener.onSensorValues(event.values[0], event.values[1], event.values[2]);
            }
        }
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            if (listener != null) {
                listener.onSensorValues(event.values[0], event.values[1], event.values[2]);
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void setListener(SensorValueListener listener) {
        this.listener = listener;
    }
}
