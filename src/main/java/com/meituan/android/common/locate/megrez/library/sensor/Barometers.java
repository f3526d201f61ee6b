/*
 * Keeps the most recent barometric altitude in static state, updated by a shared
 * SensorEventListener that converts each pressure reading to metres.
 */
package com.meituan.android.common.locate.megrez.library.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class Barometers {

    /**
     * Holds DEFAULT_ALTITUDE until the first pressure event arrives. Later readings overwrite it,
     * and nothing resets it.
     */
    private static float Altitude = Barometers.DEFAULT_ALTITUDE;
    private static SensorEventListener BaroSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(final SensorEvent event) {

            if (event != null && event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                Altitude = Barometers.getAltitude(event.values[0]);
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

        }
    };

    public static SensorEventListener getSensorEventListener() {
        return BaroSensorListener;
    }

    public static float getAltitude() {
        return Altitude;
    }

    public static final float DEFAULT_ALTITUDE = -1000;//当近期没有海拔信息的时候返回此状态

    // barometric formula: pressure in hPa to altitude in metres
    private static float getAltitude(final float pres) {
        // At standard pressure of 1013.25 hPa the ratio is 1 and the result is 0 m. Lower pressure
        // gives a positive altitude.
        return 44330.0F * (1 - (float) Math.pow((pres / 1013.25F), 1 / 5.255F));
    }

}
