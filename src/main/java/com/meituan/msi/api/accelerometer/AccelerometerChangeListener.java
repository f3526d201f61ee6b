/*
 * Turns accelerometer readings held in a shared AccelerometerData into "onAccelerometerChange"
 * events on the given context each time the sensor manager calls onVelocityChange.
 */
package com.meituan.msi.api.accelerometer;

import com.meituan.msi.api.device.DeviceSensorManager;
import com.meituan.msi.api.sensor.event.VelocityChangeEvent;
import com.meituan.msi.bean.MsiContext;

public final class AccelerometerChangeListener implements DeviceSensorManager.DeviceSensorListener {
    public final MsiContext msiContext;
    public final AccelerometerApi.AccelerometerData accelerometerData;

    public AccelerometerChangeListener(AccelerometerApi.AccelerometerData accelerometerData, MsiContext iMsiContext) {
        this.accelerometerData = accelerometerData;
        this.msiContext = iMsiContext;
    }

    @Override
    public boolean onVelocityChange() {
        // Returns false without dispatching when disabled or when any reading is NaN, and true
        // only after an event is sent.
        if (!accelerometerData.enabled) {
            return false;
        }
        for (float v : accelerometerData.values) {
            if (Float.isNaN(v)) {
                return false;
            }
        }
        VelocityChangeEvent velocityChangeEvent = new VelocityChangeEvent();
        // Each axis is negated and divided by 10, so a reading of 9.8 becomes -0.98; values needs
        // at least three entries.
        velocityChangeEvent.x = -accelerometerData.values[0] / 10f;
        velocityChangeEvent.y = -accelerometerData.values[1] / 10f;
        velocityChangeEvent.z = -accelerometerData.values[2] / 10f;

        msiContext.dispatchEvent("onAccelerometerChange", velocityChangeEvent);
        return true;
    }
}
