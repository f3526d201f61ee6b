/*
 * Runs the accelerometer for a page through at most one DeviceSensorManager at a time, held in
 * sensorManager. The anonymous sink copies each reading's three axes into the shared state. An
 * AccelerometerChangeListener, made with that same state and the starting call's context, is
 * handed to the manager beside it. Start and stop are synchronized, so swapping or clearing the
 * manager cannot interleave between two calls. The on and off callback methods have empty bodies.
 */
package com.meituan.msi.api.accelerometer;

import android.hardware.Sensor;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.device.DeviceSensorManager;
import com.meituan.msi.bean.MsiContext;

/**
 * The accelerometer APIs: start and stop sensing; while on, onAccelerometerChange events carry the
 * acceleration on each axis in g, at the interval asked for.
 */
public class AccelerometerApi implements IMsiApi {

    /** The latest reading (m/s² on x, y, z), and whether sensing is on. */
    public static final class AccelerometerData {
        /**
         * Volatile, so a write made under start or stop is seen by any thread that reads the flag
         * without taking this API's lock.
         */
        public volatile boolean enabled;
        /**
         * Each axis is NaN until the sink's first copy, so a value read before any reading is not
         * taken as zero.
         */
        public final float[] values = {Float.NaN, Float.NaN, Float.NaN};
    }

    public final AccelerometerData state = new AccelerometerData();

    /**
     * The running manager, or null after a stop or after a start that failed. Each start replaces
     * it.
     */
    public DeviceSensorManager sensorManager;

    @MsiApiMethod(name = "startAccelerometer", request = AccelerometerParam.class)
    public synchronized void startAccelerometer(AccelerometerParam param, MsiContext context) {
        // A second start stops the running manager first, so two managers never feed the same
        // state.
        if (sensorManager != null) {
            sensorManager.stop();
        }
        // The local is what the anonymous sink captures; it is the same object as the field.
        final AccelerometerData state = this.state;
        sensorManager = new DeviceSensorManager(MsiEnvironment.getContext(), new int[]{Sensor.TYPE_ACCELEROMETER},
                DeviceSensorManager.intervalMillis(param == null ? null : param.interval),
                new DeviceSensorManager.SensorSink() {
                    @Override
                    public void onReading(int sensorType, float[] values) {
                        // Only the first three values, x, y and z, are copied into the array that
                        // is shared through state.
                        System.arraycopy(values, 0, state.values, 0, 3);
                    }

                    @Override
                    public void onAccuracy(int sensorType, int accuracy) {
                    }
                }, new AccelerometerChangeListener(state, context));
        // If the manager cannot start, the field is cleared so a later stop has nothing to
        // release. The page then gets system error 10001, and enabled is not set.
        if (!sensorManager.start()) {
            sensorManager = null;
            context.onError("Accelerometer sensor not available", ApiError.systemError(10001));
            return;
        }
        // The flag is set only after a successful start.
        state.enabled = true;
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "stopAccelerometer")
    public synchronized void stopAccelerometer(MsiContext context) {
        // Stop can be called any number of times: with no manager it still clears enabled and
        // answers success.
        if (sensorManager != null) {
            sensorManager.stop();
            sensorManager = null;
        }
        state.enabled = false;
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "onAccelerometerChange", isCallback = true)
    public void onAccelerometerChange(MsiContext context) {
    }

    @MsiApiMethod(name = "offAccelerometerChange", isCallback = true)
    public void offAccelerometerChange(MsiContext context) {
    }
}
