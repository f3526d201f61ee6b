/*
 * Turns the screen off while the proximity sensor reports something near, using a proximity wake
 * lock, and lets it back on when the reading is far. The constructor fetches the sensor and power
 * services. resume creates the listener once, and the listener's events acquire or release the
 * lock. pause drops the listener and releases the lock. The outer methods and the inner listener
 * class share the listener and wake lock fields. release only drops the lock and leaves any
 * listener in place.
 */
package com.meituan.android.customerservice.kit.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

/**
 * 传感器对屏幕的控制
 */
public final class SensorScreenManager {

    /**
     * Stays null when the power service is unavailable; every use below checks for null first.
     */
    public PowerManager.WakeLock wakeLock = null;
    public SensorManager sensorManager;
    public ProximitySensorListener proximityListener;

    public SensorScreenManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // While held, this kind of lock lets the platform switch the screen off when the
            // proximity sensor is covered.
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "SensorScreenManager");
        }
    }

    public final void unregisterProximityListener() {
        if (proximityListener != null) {
            com.alipay.sdk.m.u.b_2.x(proximityListener);
            proximityListener = null;
        }
    }

    public final void releaseWakeLock() {
        if (wakeLock == null) {
            return;
        }
        if (wakeLock.isHeld()) {
            // With reference counting off, a single release drops the lock however many times it
            // was acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
        }
    }

    public final void registerProximityListener() {
        // The null check stops repeated resume calls from creating a second listener;
        // unregisterProximityListener resets the field so the next resume makes a fresh one.
        if (proximityListener == null) {
            proximityListener = new ProximitySensorListener();
            com.alipay.sdk.m.u.b_2.w(proximityListener, com.alipay.sdk.m.u.b_2.q());
        }
    }

    /** The call screen went to the background: the sensor is not listened to, the screen stays on. */
    public final void pause() {
        unregisterProximityListener();
        releaseWakeLock();
    }

    /** The call screen is back: the sensor turns the screen off while the phone is held to the ear. */
    public final void resume() {
        registerProximityListener();
    }

    public final void release() {
        releaseWakeLock();
    }

    public final class ProximitySensorListener implements SensorEventListener {

        @Override
        public final void onSensorChanged(final SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // values[0] is the proximity reading; ProximitySensorHelper.isNear decides what
                // counts as near.
                if (ProximitySensorHelper.isNear(event.values[0])) {
                    if (wakeLock != null && !wakeLock.isHeld()) {
                        // The timeout is 30 × 60 × 1000 = 1,800,000 ms, which bounds the hold if
                        // no far reading or pause ever arrives.
                        wakeLock.acquire(30 * 60 * 1000L); // 30 分钟
                    }
                } else {
                    releaseWakeLock();
                }
            }
        }

        @Override
        public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }
    }
}
