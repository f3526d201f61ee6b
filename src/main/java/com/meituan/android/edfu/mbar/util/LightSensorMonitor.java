/*
 * Listens to the device light sensor and passes each reading on. The raw lux value goes to the
 * optional light listener, and a dark or not-dark verdict goes to the optional dark listener and
 * the shared static flag. Callers construct it, set listeners, then call register to start events
 * and unregister to stop them.
 */
package com.meituan.android.edfu.mbar.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meituan.android.privacy.interfaces.MtSensorManager;
import com.meituan.android.privacy.interfaces.Privacy;

public final class LightSensorMonitor implements SensorEventListener {

    /**
     * Static, so every monitor shares it; it keeps the last verdict while a reading sits inside
     * the hysteresis band.
     */
    public static boolean dark = false;
    public MtSensorManager sensorManager;
    public Sensor sensor;
    // 环境亮度回调实现接口
    public LightValueListener lightListener;
    public DarkStateListener darkListener;
    /**
     * A negative value selects the fixed 45/450 hysteresis; otherwise any reading below it counts
     * as dark.
     */
    public float threshold;

    // 环境亮度回调实现接口
    public interface LightValueListener {
        void onLightChanged(float value);
    }

    // 暗光判断结果回调实现接口
    public interface DarkStateListener {
        void onDarkChanged(boolean isLowlight);
    }

    public LightSensorMonitor(Context context, float threshold) {
        this.threshold = threshold;
        this.sensorManager = Privacy.createSensorManager(context, "com.meituan.android.edfu:mbar");
    }

    public void register() {
        if (sensorManager == null) {
            return;
        }
        // Without a light sensor nothing is registered and sensor stays null, which makes
        // unregister a no-op.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor != null) {
            try {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } catch (Throwable e) {//NOSONAR
            }
        }
    }

    public void unregister() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
            // Clearing sensor makes a second unregister call do nothing.
            sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float currentValue = event.values[0];
        if (lightListener != null) {
            lightListener.onLightChanged(currentValue);
        }
        if (darkListener != null) {
            // With a negative threshold, a reading between 45 and 450, such as 200, leaves dark
            // unchanged and fires no callback, so the verdict does not flicker near one boundary.
            if (threshold < 0f) {
                if (currentValue <= 45) {
                    dark = true;
                    darkListener.onDarkChanged(true);
                } else if (currentValue >= 450) {
                    dark = false;
                    darkListener.onDarkChanged(false);
                }
            } else {
                // In this mode every reading fires a callback; with threshold 50, a reading of
                // exactly 50 reports not dark.
                if (currentValue < threshold) {
                    dark = true;
                    darkListener.onDarkChanged(true);
                } else {
                    dark = false;
                    darkListener.onDarkChanged(false);
                }
            }
        }
    }

    public void setDarkListener(DarkStateListener darkListener) {
        this.darkListener = darkListener;
    }

    public void setLightListener(LightValueListener lightListener) {
        this.lightListener = lightListener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
