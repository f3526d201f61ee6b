package com.meituan.android.common.locate.posdrift;

import com.meituan.android.common.locate.MtLocation;

/**
 * Keeps a resting device's fix from drifting: sensor samples tell the motion detector whether the
 * device is still, and each fix goes through the geohash tracker, which while still answers the
 * cell it has weighed most.
 */
public class PosDrift {
    private final double sampleRate;
    private final MotionStateDetector detector = new MotionStateDetector();
    private final GeohashLocationTracker tracker = new GeohashLocationTracker();

    public PosDrift(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    /** type is one of SensorType's; timestamp in nanoseconds. */
    public synchronized void addSensorData(int type, long timestamp, float[] values) {
        if (type == SensorType.SENSOR_TYPE_ACCELERATION) {
            detector.addAccelerometerData(timestamp, values);
        } else if (type == SensorType.SENSOR_TYPE_GYROSCOPE) {
            detector.addGyroscopeData(timestamp, values);
        }
    }

    public synchronized MtLocation addLocation(MtLocation location) {
        if (location == null) {
            return null;
        }
        ScoredLocation scored = tracker.update(detector.isStationary(), location);
        return scored == null || scored.getLocation() == null ? location : scored.getLocation();
    }
}
