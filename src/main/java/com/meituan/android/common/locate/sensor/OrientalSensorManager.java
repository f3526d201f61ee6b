/*
 * Multiplexes the four motion sensors through one internal dispatcher listener. Register and
 * unregister change the listener list and call refresh, which re-registers the dispatcher with the
 * platform for each sensor type. Each platform event is then fanned out to every listener whose
 * state mask selects that sensor type. Both mutators are synchronized, and the copy-on-write list
 * lets the dispatcher iterate on the sensor thread while they change it.
 */
package com.meituan.android.common.locate.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares the device's motion sensors among the locate SDK's listeners. A listener's state names
 * the sensors it wants, one hex digit each: 0x1 accelerometer, 0x10 magnetometer, 0x100 gyroscope,
 * 0x1000 barometer. Each sensor is registered while some listener wants it, at the shortest
 * sampling period asked for (0 for the fastest).
 */
public class OrientalSensorManager {
    /** A user of the shared sensors. */
    public interface MtSensorEventListener extends SensorEventListener {
        long getSamplingPeriodMs();

        int getState();
    }

    /**
     * Order matters: index i in this array is nibble i of a listener's state, as wants reads it.
     */
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE};
    private static volatile OrientalSensorManager sInstance;
    private final SensorManager sensorManager;
    private final CopyOnWriteArrayList<MtSensorEventListener> listeners = new CopyOnWriteArrayList<>();

    private final SensorEventListener dispatcher = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            for (MtSensorEventListener l : listeners) {
                if (wants(l, event.sensor.getType())) {
                    l.onSensorChanged(event);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            for (MtSensorEventListener l : listeners) {
                if (wants(l, sensor.getType())) {
                    l.onAccuracyChanged(sensor, accuracy);
                }
            }
        }
    };

    private OrientalSensorManager(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static OrientalSensorManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OrientalSensorManager.class) {
                if (sInstance == null) {
                    sInstance = new OrientalSensorManager(context);
                }
            }
        }
        return sInstance;
    }

    static boolean wants(MtSensorEventListener listener, int sensorType) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == sensorType) {
                // Shifts nibble i into the low bits, and any nonzero digit counts. For example,
                // state 0x101 with the gyroscope (i = 2) gives 0x1 and true, while with the
                // magnetometer (i = 1) it gives 0 and false.
                return ((listener.getState() >> (4 * i)) & 0xF) != 0;
            }
        }
        // Sensor types outside TYPES are never dispatched to any listener.
        return false;
    }

    public synchronized void registerSensorEventListener(MtSensorEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            refresh();
        }
    }

    public synchronized void unregisterSensorEventListener(MtSensorEventListener listener) {
        if (listeners.remove(listener)) {
            refresh();
        }
    }

    private void refresh() {
        if (sensorManager == null) {
            return;
        }
        // Drops every registration first, so sensors that no listener wants any more stop; the
        // loop then registers again only those still wanted.
        sensorManager.unregisterListener(dispatcher);
        for (int type : TYPES) {
            long period = -1;
            for (MtSensorEventListener l : listeners) {
                if (wants(l, type)) {
                    // period stays -1 while no listener wants this type; otherwise it keeps the
                    // minimum, so listeners asking 200 and 50 ms give 50.
                    period = period < 0 ? l.getSamplingPeriodMs() : Math.min(period, l.getSamplingPeriodMs());
                }
            }
            // Skipped when nobody wants the type or the device lacks that sensor.
            Sensor sensor = period < 0 ? null : sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                // Converts milliseconds to the microseconds registerListener takes, so 50 ms
                // becomes 50000, while 0 maps to SENSOR_DELAY_FASTEST.
                int periodUs = period == 0 ? SensorManager.SENSOR_DELAY_FASTEST : (int) (period * 1000);
                sensorManager.registerListener(dispatcher, sensor, periodUs);
            }
        }
    }
}
