/*
 * Lazily registers this object as the light sensor's listener on the first call that builds a
 * request, through one shared instance. Sensor callbacks then overwrite the stored reading, and
 * each request copies the latest one into its JSON.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's light sensor: the last reading (lux) and when it came, added to a locate request
 * as "light" while the sensor listens (from the first request on).
 */
public class LightSensorProvider implements SensorEventListener {
    private static volatile LightSensorProvider sInstance;
    private final SensorManager sensorManager;
    /**
     * NaN marks "no reading yet"; sensor lux values are never NaN, so addForLocate can tell the
     * cases apart.
     */
    private volatile float value = Float.NaN;
    private volatile long time;
    /**
     * Guarded by the lock of listen(), which keeps two requests from registering twice.
     */
    private boolean listening;

    private LightSensorProvider(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static LightSensorProvider getSingleton(Context context) {
        if (sInstance == null) {
            synchronized (LightSensorProvider.class) {
                if (sInstance == null) {
                    sInstance = new LightSensorProvider(context);
                }
            }
        }
        return sInstance;
    }

    private synchronized void listen() {
        if (listening || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor != null) {
            // Stays false when no light sensor exists or registration fails, so each later request
            // tries again.
            listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void addLightForLocate(JSONObject holder) {
        addForLocate(holder);
    }

    private void addForLocate(JSONObject holder) {
        listen();
        // The listener was just registered on the first request, so that request usually finds no
        // reading and adds nothing.
        if (Float.isNaN(value)) {
            return;
        }
        try {
            JSONObject reading = new JSONObject();
            reading.put("value", value);
            // Wall-clock milliseconds of when the callback ran, not the sensor event's own
            // timestamp.
            reading.put("time", time);
            holder.put("light", reading);
        } catch (JSONException e) {
            // keys and values are plain
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The light sensor reports lux in values[0]; an event without values keeps the previous
        // reading.
        if (event.values != null && event.values.length > 0) {
            value = event.values[0];
            time = System.currentTimeMillis();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
