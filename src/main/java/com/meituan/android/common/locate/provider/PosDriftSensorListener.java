/*
 * Feeds gyroscope and accelerometer readings into every PosDrift held in the shared map of
 * PreventShakingAppender, so each tracked key's drift model sees the same sensor stream. The
 * sensor manager delivers events to onSensorChanged. The listener walks the map while locking on
 * the map object, the same lock PreventShakingAppender takes when it adds, removes or clears
 * entries. Events of other sensor types are ignored, and any exception raised while feeding data
 * is swallowed, so a bad reading never escapes into the sensor callback.
 */
package com.meituan.android.common.locate.provider;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.meituan.android.common.locate.posdrift.PosDrift;
import com.meituan.android.common.locate.posdrift.SensorType;
import com.meituan.android.common.locate.sensor.OrientalSensorManager;

import java.util.Iterator;
import java.util.Map;

public final class PosDriftSensorListener implements OrientalSensorManager.MtSensorEventListener {
    /**
     * Reported to the sensor manager as the wanted sampling period, one second.
     */
    public final long getSamplingPeriodMs() {
        return 1000;
    }

    public final int getState() {
        return 257;
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        try {
            synchronized (PreventShakingAppender.mMapPosDrift) {
                // 4: gyroscope
                if (event.sensor.getType() == 4) {
                    // An empty map means no key has been started, so there is nothing to feed.
                    if (PreventShakingAppender.mMapPosDrift == null || PreventShakingAppender.mMapPosDrift.size() == 0) {
                        return;
                    }
                    Iterator iterator = PreventShakingAppender.mMapPosDrift.entrySet().iterator();
                    while (iterator.hasNext()) {
                        PosDrift posDrift = (PosDrift) ((Map.Entry) iterator.next()).getValue();
                        if (posDrift != null) {
                            posDrift.addSensorData(SensorType.SENSOR_TYPE_GYROSCOPE, event.timestamp, event.values);
                        }
                    }
                }
                // 1: accelerometer
                if (event.sensor.getType() != 1 || PreventShakingAppender.mMapPosDrift == null || PreventShakingAppender.mMapPosDrift.size() == 0) {
                    // Every gyroscope event also ends here after its loop, since its type is not
                    // 1, as does any event when the map is empty.
                    return;
                }
                Iterator accelIterator = PreventShakingAppender.mMapPosDrift.entrySet().iterator();
                while (accelIterator.hasNext()) {
                    PosDrift accelPosDrift = (PosDrift) ((Map.Entry) accelIterator.next()).getValue();
                    if (accelPosDrift != null) {
                        // Only the first three values (x, y, z) are copied into a new array, while
                        // the gyroscope branch passes event.values as it is.
                        accelPosDrift.addSensorData(SensorType.SENSOR_TYPE_ACCELERATION, event.timestamp, new float[] {
                                event.values[0], event.values[1], event.values[2] });
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
