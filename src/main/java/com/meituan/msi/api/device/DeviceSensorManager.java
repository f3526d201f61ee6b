package com.meituan.msi.api.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to one or more device sensors for a sensor API: each reading goes to the API's sink,
 * which keeps the latest values, and at most once an interval the API's listener turns them into
 * an event for the page.
 */
public final class DeviceSensorManager implements SensorEventListener {

    /** Sends the latest readings to the page; false when there was nothing to send. */
    public interface DeviceSensorListener {
        boolean onVelocityChange();
    }

    /** Keeps a sensor's readings (and accuracy) as they come. */
    public interface SensorSink {
        void onReading(int sensorType, float[] values);

        void onAccuracy(int sensorType, int accuracy);
    }

    /** The interval of a page's "interval" option: game 20 ms, ui 60 ms, normal (default) 200 ms. */
    public static long intervalMillis(String interval) {
        if ("game".equals(interval)) {
            return 20;
        }
        if ("ui".equals(interval)) {
            return 60;
        }
        return 200;
    }

    private final SensorManager sensorManager;
    private final int[] sensorTypes;
    private final SensorSink sink;
    private final DeviceSensorListener listener;
    private final long intervalMillis;
    private long lastDispatch;
    private boolean started;

    public DeviceSensorManager(Context context, int[] sensorTypes, long intervalMillis, SensorSink sink,
                               DeviceSensorListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorTypes = sensorTypes;
        this.intervalMillis = intervalMillis;
        this.sink = sink;
        this.listener = listener;
    }

    /** Registers for every sensor; false (and nothing registered) when the device lacks one. */
    public synchronized boolean start() {
        if (started) {
            return true;
        }
        if (sensorManager == null) {
            return false;
        }
        Sensor[] sensors = new Sensor[sensorTypes.length];
        for (int i = 0; i < sensorTypes.length; i++) {
            sensors[i] = sensorManager.getDefaultSensor(sensorTypes[i]);
            if (sensors[i] == null) {
                return false;
            }
        }
        for (Sensor sensor : sensors) {
            sensorManager.registerListener(this, sensor, (int) (intervalMillis * 1000));
        }
        started = true;
        return true;
    }

    public synchronized void stop() {
        if (started && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        sink.onReading(event.sensor.getType(), event.values);
        long now = SystemClock.elapsedRealtime();
        if (lastDispatch == 0 || now - lastDispatch >= intervalMillis) {
            if (listener.onVelocityChange()) {
                lastDispatch = now;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        sink.onAccuracy(sensor.getType(), accuracy);
    }
}
