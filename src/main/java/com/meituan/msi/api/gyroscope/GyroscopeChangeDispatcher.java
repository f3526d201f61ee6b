/*
 * Turns gyroscope state changes into onGyroscopeChange events for the given context, carrying the
 * first three velocity values as x, y and z.
 */
package com.meituan.msi.api.gyroscope;

import com.meituan.msi.api.device.DeviceSensorManager;
import com.meituan.msi.api.sensor.event.VelocityChangeEvent;
import com.meituan.msi.bean.MsiContext;

public final class GyroscopeChangeDispatcher implements DeviceSensorManager.DeviceSensorListener {
    public final GyroscopeApi.GyroscopeState sensorState;
    public final MsiContext context;

    @Override
    public final boolean onVelocityChange() {
        if (!this.sensorState.ready) {
            return false;
        }
        for (float value : this.sensorState.velocity) {
            if (Float.isNaN(value)) {
                return false;
            }
        }
        // The velocity array must hold at least three values.
        VelocityChangeEvent velocityChangeEvent = new VelocityChangeEvent();
        velocityChangeEvent.x = this.sensorState.velocity[0];
        velocityChangeEvent.y = this.sensorState.velocity[1];
        velocityChangeEvent.z = this.sensorState.velocity[2];
        this.context.dispatchEvent("onGyroscopeChange", velocityChangeEvent);
        return true;
    }

    public GyroscopeChangeDispatcher(GyroscopeApi.GyroscopeState gyroscopeState, MsiContext msiContext) {
        this.sensorState = gyroscopeState;
        this.context = msiContext;
    }
}
