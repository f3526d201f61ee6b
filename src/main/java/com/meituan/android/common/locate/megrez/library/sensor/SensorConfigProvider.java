package com.meituan.android.common.locate.megrez.library.sensor;

import android.hardware.Sensor;
import android.util.SparseArray;

import com.meituan.android.common.locate.megrez.library.model.SensorConfig;

/**
 * The sampling rates of the sensors the engine reads, by index (0 accelerometer, 1 magnetometer,
 * 2 gyroscope, 3 pressure) and, for the native side, by sensor type.
 */
public class SensorConfigProvider {
    private static final int NATIVE_REPORT_TIMES_IN_ONE_SECOND = 1;
    private static final SensorConfig[] CONFIGS = {
            new SensorConfig(Sensor.TYPE_ACCELEROMETER, 50),
            new SensorConfig(Sensor.TYPE_MAGNETIC_FIELD, 50),
            new SensorConfig(Sensor.TYPE_GYROSCOPE, 50),
            new SensorConfig(Sensor.TYPE_PRESSURE, 10)
    };
    private static final SparseArray<SensorConfig> sAvailable = new SparseArray<>();

    public SensorConfigProvider(Sensor acc, Sensor gyro, Sensor mag, Sensor pressure) {
        Sensor[] sensors = {acc, mag, gyro, pressure};
        synchronized (sAvailable) {
            sAvailable.clear();
            for (int i = 0; i < sensors.length; i++) {
                if (sensors[i] != null) {
                    sAvailable.put(CONFIGS[i].type, CONFIGS[i]);
                }
            }
        }
    }

    public SensorConfig get(int index) {
        return CONFIGS[index];
    }

    /** The configs of the sensors the device has, by sensor type. */
    public static SparseArray<SensorConfig> getSensorConfigs() {
        synchronized (sAvailable) {
            return sAvailable.clone();
        }
    }

    public static int getNativeReportTimeInOneSecond() {
        return NATIVE_REPORT_TIMES_IN_ONE_SECOND;
    }
}
