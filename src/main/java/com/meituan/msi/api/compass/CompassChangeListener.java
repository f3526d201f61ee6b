/*
 * Turns the accelerometer and magnetic readings held in a shared CompassState into an
 * onCompassChange event. On each sensor callback it builds a rotation matrix and writes the three
 * orientation angles, converted from radians to degrees, into the state's angle array. It then
 * dispatches the direction, the accuracy and the raw arrays through the MsiContext.
 */
package com.meituan.msi.api.compass;

import android.hardware.SensorManager;

import com.meituan.msi.api.device.DeviceSensorManager;
import com.meituan.msi.bean.MsiContext;

public final class CompassChangeListener implements DeviceSensorManager.DeviceSensorListener {
    public final CompassApi.CompassState compassState;
    public final MsiContext context;

    public CompassChangeListener(CompassApi.CompassState compassState, MsiContext context) {
        this.compassState = compassState;
        this.context = context;
    }

    @Override
    public final boolean onVelocityChange() {
        final float[] orientation = new float[3];
        final float[] r = new float[9];
        // Passing null skips the inclination matrix; both state arrays must already hold readings.
        SensorManager.getRotationMatrix(r, null, compassState.accelerometer, compassState.magnetic);
        SensorManager.getOrientation(r, orientation);

        compassState.angle[0] = (float) Math.toDegrees(orientation[0]);
        compassState.angle[1] = (float) Math.toDegrees(orientation[1]);
        compassState.angle[2] = (float) Math.toDegrees(orientation[2]);

        // getOrientation gives azimuth in -180..180 degrees; adding 360 to negative values maps it
        // onto 0..360, so -90 becomes 270.
        float orientationAngle = (float) Math.toDegrees(orientation[0]);
        if (orientationAngle < 0) {
            orientationAngle += 360;
        }

        // 创建一个CompassChangeEvent
        CompassChangeEvent event = new CompassChangeEvent();
        event.direction = orientationAngle;
        // For the unknow accuracy marker the raw value is appended, giving for example
        // unknow{value:3}.
        if (compassState.accuracy.equalsIgnoreCase("unknow")) {
            event.accuracy = compassState.accuracy + "{value:" + compassState.value + "}";
        } else {
            event.accuracy = compassState.accuracy;
        }

        CompassChangeEvent.MtResponse response = new CompassChangeEvent.MtResponse();
        // These assignments share the state's arrays by reference rather than copying them.
        response.accelerometerValues = compassState.accelerometer;
        response.magneticValues = compassState.magnetic;
        response.angleValues = compassState.angle;
        event._mt = response;
        // 传递event
        context.dispatchEvent("onCompassChange", event);
        return true;
    }
}
