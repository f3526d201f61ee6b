/*
 * Starts and stops a gyroscope listener for the page and keeps the latest rotation rate in one
 * shared state object. startGyroscope replaces any running DeviceSensorManager. The new manager's
 * sink copies each reading into that state, and a GyroscopeChangeDispatcher, given the same state
 * and the context, sends the events at the chosen interval. stopGyroscope unregisters the listener
 * and marks the state not ready.
 */
package com.meituan.msi.api.gyroscope;

import android.hardware.Sensor;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.device.DeviceSensorManager;
import com.meituan.msi.bean.MsiContext;

/**
 * The gyroscope APIs: start and stop sensing; while on, onGyroscopeChange events carry the
 * rotation rate on each axis, at the interval asked for.
 */
public class GyroscopeApi implements IMsiApi {

    /** The latest rotation rate (rad/s on x, y, z), once a reading came. */
    public static final class GyroscopeState {
        /**
         * Written from the sensor callback and from stopGyroscope, so volatile makes each write
         * visible to the other threads.
         */
        public volatile boolean ready;
        /**
         * Holds NaN on each axis until a reading overwrites it; the array is reused and never
         * replaced.
         */
        public final float[] velocity = {Float.NaN, Float.NaN, Float.NaN};
    }

    public final GyroscopeState state = new GyroscopeState();

    public DeviceSensorManager sensorManager;

    @MsiApiMethod(name = "startGyroscope", request = GyroscopeParam.class)
    public synchronized void startGyroscope(GyroscopeParam param, MsiContext context) {
        // Stopping the old manager first keeps a repeated start from leaving two listeners
        // registered.
        if (sensorManager != null) {
            sensorManager.stop();
        }
        final GyroscopeState state = this.state;
        sensorManager = new DeviceSensorManager(MsiEnvironment.getContext(), new int[]{Sensor.TYPE_GYROSCOPE},
                DeviceSensorManager.intervalMillis(param == null ? null : param.interval),
                new DeviceSensorManager.SensorSink() {
                    @Override
                    public void onReading(int sensorType, float[] values) {
                        // Copies only the first three values (x, y, z) into the shared array.
                        System.arraycopy(values, 0, state.velocity, 0, 3);
                        state.ready = true;
                    }

                    @Override
                    public void onAccuracy(int sensorType, int accuracy) {
                    }
                }, new GyroscopeChangeDispatcher(state, context));
        if (!sensorManager.start()) {
            // Cleared so that a later stopGyroscope finds nothing to stop.
            sensorManager = null;
            context.onError("Gyroscope sensor not available", ApiError.systemError(10001));
            return;
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "stopGyroscope")
    public synchronized void stopGyroscope(MsiContext context) {
        if (sensorManager != null) {
            sensorManager.stop();
            sensorManager = null;
        }
        state.ready = false;
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "onGyroscopeChange", isCallback = true)
    public void onGyroscopeChange(MsiContext context) {
    }

    @MsiApiMethod(name = "offGyroscopeChange", isCallback = true)
    public void offGyroscopeChange(MsiContext context) {
    }
}
