/*
 * Stamps each sensor event with a time in seconds and forwards its type and values to NativeStub,
 * but only while started. onStart anchors the clock, and onStop stops the forwarding.
 */
package com.meituan.android.common.locate.megrez.library.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import com.meituan.android.common.locate.megrez.library.NativeStub;

/** Passes each sensor sample, stamped in seconds since the engine's start, to the native engine. */
public class SensorDataConsumer implements SensorEventListener {
    /**
     * Volatile, so sensor callbacks running on another thread see the latest start or stop.
     */
    private volatile boolean started;
    private double startTime;
    private long startElapsed;

    public void onStart(double time) {
        startTime = time;
        startElapsed = SystemClock.elapsedRealtime();
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!started || event == null || event.sensor == null) {
            return;
        }
        // Elapsed real time, not the event's own timestamp, is added to the start time. For
        // example, with 100.0 passed to onStart and 2500 ms elapsed since, the sample is stamped
        // 102.5.
        double time = startTime + (SystemClock.elapsedRealtime() - startElapsed) / 1000.0;
        NativeStub.addSensorData(time, event.sensor.getType(), event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
