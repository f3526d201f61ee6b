/*
 * Runs the compass through one DeviceSensorManager that listens to both the accelerometer and the
 * magnetic sensor. The sink sorts each reading into the shared CompassState by its sensor type and
 * records the magnetic sensor's accuracy. A CompassChangeListener, made with the same state and
 * the starting call's context, is handed to the manager beside the sink. Start and stop are
 * synchronized and replace or clear sensorManager. accuracyName turns Android's accuracy constants
 * into the page's names.
 */
package com.meituan.msi.api.compass;

import android.hardware.Sensor;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.device.DeviceSensorManager;
import com.meituan.msi.bean.MsiContext;

/**
 * The compass APIs: start and stop sensing; while on, onCompassChange events carry the heading
 * made of the gravity and magnetic readings, and its accuracy.
 */
public class CompassApi implements IMsiApi {

    /** The latest gravity and magnetic readings, the angles made of them, and the field's accuracy. */
    public static final class CompassState {
        /**
         * The gravity and field vectors, three axes each, overwritten in place by the sink on
         * every reading.
         */
        public final float[] accelerometer = new float[3];
        public final float[] magnetic = new float[3];
        /**
         * Nothing in this class writes the angles.
         */
        public final float[] angle = new float[3];
        /**
         * Holds accuracyName's fallback until the magnetic sensor first reports an accuracy.
         */
        public volatile String accuracy = "unknow";
        /**
         * The raw Android accuracy constant, stored beside its name.
         */
        public volatile int value;
    }

    /** The page's name of a magnetic-field accuracy; other values are "unknow". */
    public static String accuracyName(int accuracy) {
        // Only the four SensorManager status constants have names. For example,
        // SENSOR_STATUS_ACCURACY_HIGH (3) gives "high", while any other int, such as -1, gives
        // "unknow".
        switch (accuracy) {
            case android.hardware.SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                return "high";
            case android.hardware.SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                return "medium";
            case android.hardware.SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                return "low";
            case android.hardware.SensorManager.SENSOR_STATUS_UNRELIABLE:
                return "unreliable";
            default:
                return "unknow";
        }
    }

    public final CompassState state = new CompassState();

    public DeviceSensorManager sensorManager;

    @MsiApiMethod(name = "startCompass", request = CompassParam.class)
    public synchronized void startCompass(CompassParam param, MsiContext context) {
        // A second start stops the running manager first, so two managers never write to the same
        // state.
        if (sensorManager != null) {
            sensorManager.stop();
        }
        final CompassState state = this.state;
        // Both sensors are registered, because the heading is made from the gravity and magnetic
        // readings together.
        sensorManager = new DeviceSensorManager(MsiEnvironment.getContext(), new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD},
                DeviceSensorManager.intervalMillis(param == null ? null : param.interval),
                new DeviceSensorManager.SensorSink() {
                    @Override
                    public void onReading(int sensorType, float[] values) {
                        // Any type other than the magnetic field is stored as accelerometer. With
                        // only these two sensors registered, that covers every reading.
                        System.arraycopy(values, 0, sensorType == Sensor.TYPE_MAGNETIC_FIELD ? state.magnetic : state.accelerometer, 0, 3);
                    }

                    @Override
                    public void onAccuracy(int sensorType, int accuracy) {
                        // Accuracy changes of the accelerometer are dropped, so only the magnetic
                        // sensor's accuracy reaches the state.
                        if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                            state.accuracy = accuracyName(accuracy);
                            state.value = accuracy;
                        }
                    }
                }, new CompassChangeListener(state, context));
        // If the manager cannot start, the field is cleared and the page gets system error 10001.
        // The state keeps whatever it held before.
        if (!sensorManager.start()) {
            sensorManager = null;
            context.onError("Compass sensor not available", ApiError.systemError(10001));
            return;
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "stopCompass")
    public synchronized void stopCompass(MsiContext context) {
        // Stop can be called any number of times: with no manager it still answers success.
        if (sensorManager != null) {
            sensorManager.stop();
            sensorManager = null;
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "onCompassChange", isCallback = true)
    public void onCompassChange(MsiContext context) {
    }

    @MsiApiMethod(name = "offCompassChange", isCallback = true)
    public void offCompassChange(MsiContext context) {
    }
}
